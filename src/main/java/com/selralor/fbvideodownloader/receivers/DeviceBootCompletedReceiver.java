/*
 * On boot completion, starts DownloadService in the foreground with action_type 7 so the download
 * group resumes. Any other broadcast action is ignored.
 */
package com.selralor.fbvideodownloader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selralor.fbvideodownloader.services.DownloadService;

/**
 * After the device boots, the download service resumes the app's download group (action_type 7).
 */
public class DeviceBootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.i("SelraLorAppTAG", "DeviceBootCompletedReceiver.onReceive() -> resume downloads");
            Intent serviceIntent = new Intent(context, DownloadService.class);
            serviceIntent.putExtra("action_type", 7);
            // A service started this way must call startForeground shortly afterwards, or the
            // system stops it.
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }
}
