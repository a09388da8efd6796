package com.selralor.fbvideodownloader.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selralor.fbvideodownloader.services.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceBootCompletedReceiverTest {

    @Test
    public void bootResumesTheDownloadGroupOtherBroadcastsDoNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Declared in the manifest, so the system delivers boot to it.
        assertEquals(DeviceBootCompletedReceiver.class.getName(), app.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).get(0).activityInfo.name);

        // Any other broadcast must not start the service.
        new DeviceBootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());

        new DeviceBootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Boot starts DownloadService with action_type 7.
        assertEquals(7, started.getIntExtra("action_type", 0));
    }
}
