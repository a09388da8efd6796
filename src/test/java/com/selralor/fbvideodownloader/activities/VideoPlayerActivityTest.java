/*
 * Tests the video player with Robolectric's ShadowMediaPlayer. In one case a local file plays,
 * keeps the screen on and shows a banner. In the other the player streams, which offers a download
 * menu whose HD choice depends on an "hd_url" extra. stream registers the SD source's media info
 * before building the streaming intent, and menuOf creates the options menu by hand so item
 * visibility can be checked.
 */
package com.selralor.fbvideodownloader.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.selralor.fbvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    static ActivityController<VideoPlayerActivity> start(Intent intent) {
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // Idling lets the player's prepare and start callbacks run before the test checks
        // playback.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    static Intent stream(String sdUrl, String hdUrl) {
        // The shadow player only loads sources that have registered media info: here a 60000 ms
        // duration and no preparation delay. Only the SD URL is registered because playback uses
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sdUrl), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // online_streaming is the flag that makes the download action available.
        return new Intent(context, VideoPlayerActivity.class).putExtra("sd_url", sdUrl).putExtra("hd_url", hdUrl).putExtra("online_streaming", true);
    }

    static Menu menuOf(VideoPlayerActivity activity) {
        // RoboMenu is an in-memory menu; onCreateOptionsMenu fills it and sets item visibility.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void downloadedFilePlaysWithScreenKeptOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1 KiB of zeros only makes the file exist; playback comes from the registered media
            // info, not from these bytes.
            out.write(new byte[1024]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The banner extra is why the container below is expected to hold exactly one child.
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra("sd_url", file.getPath()).putExtra("show_banner_in_video_player", true);

        VideoPlayerActivity activity = start(intent).get();

        assertTrue(activity.player.isPlaying());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1, activity.bannerContainer.getChildCount());
        // Pausing lets the screen sleep again.
        activity.player.pause();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void downloadsAreOfferedOnlyWhenStreamingAndHdOnlyWithAnHdUrl() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp4"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Without online_streaming a local file gets no download action.
        VideoPlayerActivity local = start(new Intent(context, VideoPlayerActivity.class).putExtra("sd_url", "/sdcard/a.mp4")).get();
        assertFalse(menuOf(local).findItem(R.id.action_download_video).isVisible());

        VideoPlayerActivity sdOnly = start(stream("https://video.example.com/v_sd.mp4", null)).get();
        assertTrue(menuOf(sdOnly).findItem(R.id.action_download_video).isVisible());
        // No banner extra was passed, so the container stays empty.
        assertEquals(0, sdOnly.bannerContainer.getChildCount());
        // clickMenuItem returns true when the activity handles the item, which opens
        // optionsDialog.
        assertTrue(shadowOf(sdOnly).clickMenuItem(R.id.action_download_video));
        assertTrue(sdOnly.optionsDialog.isShowing());
        // A null HD URL hides the HD choice and leaves SD visible.
        assertEquals(View.GONE, sdOnly.optionsDialog.findViewById(R.id.hd_option).getVisibility());
        assertEquals(View.VISIBLE, sdOnly.optionsDialog.findViewById(R.id.sd_option).getVisibility());

        VideoPlayerActivity withHd = start(stream("https://video.example.com/v_sd.mp4", "https://video.example.com/v_hd.mp4")).get();
        shadowOf(withHd).clickMenuItem(R.id.action_download_video);
        assertEquals(View.VISIBLE, withHd.optionsDialog.findViewById(R.id.hd_option).getVisibility());
    }
}
