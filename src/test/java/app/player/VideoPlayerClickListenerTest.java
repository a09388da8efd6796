/*
 * Starts VideoPlayerActivity streaming a fake media URL and clicks its controls. The download menu
 * item opens an options dialog whose HD row starts DownloadService with the HD URL and closes the
 * dialog. The full-screen button switches between landscape with a full-height player and portrait
 * with the original height.
 */
package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.selralor.fbvideodownloader.services.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerClickListenerTest {

    /**
     * Registers 60,000 ms of media for the SD URL with no preparation delay, so a player can
     * prepare it. Only the SD URL is registered; the HD URL just travels in the intent.
     */
    static VideoPlayerActivity stream(String sdUrl, String hdUrl) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra("sd_url", sdUrl).putExtra("hd_url", hdUrl).putExtra("online_streaming", true);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Idling runs the work posted during setup before the test acts on the activity.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void hdOptionStartsDownloadServiceWithHdUrl() {
        VideoPlayerActivity activity = stream("https://video.example.com/v_sd.mp4", "https://video.example.com/v_hd.mp4");
        shadowOf(activity).clickMenuItem(R.id.action_download_video);

        // The dialog's click handler starts the service; idling lets anything it posts finish
        // before the dialog state is checked.
        activity.optionsDialog.findViewById(R.id.hd_option).performClick();
        shadowOf(getMainLooper()).idle();

        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The service receives action_type 6 and the HD URL, not the SD one.
        assertEquals(6, service.getIntExtra("action_type", 0));
        assertEquals("https://video.example.com/v_hd.mp4", service.getStringExtra("video_url"));
        assertFalse(activity.optionsDialog.isShowing());
    }

    @Test
    public void fullScreenButtonTogglesLandscapeFullPlayerAndBack() {
        VideoPlayerActivity activity = stream("https://video.example.com/v_sd.mp4", null);
        // The height is saved so the second click can be checked to restore exactly this value.
        int portraitHeight = activity.playerView.getLayoutParams().height;

        // The button toggles: the first click gives landscape with a MATCH_PARENT player height,
        // and the second gives portrait again.
        activity.fullscreenButton.performClick();
        assertTrue(activity.fullscreenActive);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.playerView.getLayoutParams().height);

        activity.fullscreenButton.performClick();
        assertFalse(activity.fullscreenActive);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(portraitHeight, activity.playerView.getLayoutParams().height);
    }
}
