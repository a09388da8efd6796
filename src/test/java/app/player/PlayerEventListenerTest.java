/*
 * Makes the player's media source fail to open, then starts VideoPlayerActivity in streaming mode
 * on that URL. It checks that an error dialog carrying the IOException message appears and that
 * playback is not running. It also checks that pressing the dialog's OK button closes the dialog
 * and finishes the activity.
 */
package app.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlayerEventListenerTest {

    @Test
    public void urlThatCannotPlayShowsErrorDialogWhoseOkGoesBack() {
        String url = "https://video.example.com/broken.mp4";
        // ShadowMediaPlayer throws this IOException whenever a player sets this exact URL as its
        // data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("Cannot open " + url));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra("sd_url", url).putExtra("online_streaming", true);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Idling the main looper runs the error handling posted during setup, so the dialog exists
        // before it is read.
        shadowOf(getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Cannot open " + url));
        assertFalse(activity.player.isPlaying());

        // The positive button's handler and the finish it causes run through the looper, hence the
        // second idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
