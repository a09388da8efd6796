package com.selralor.fbvideodownloader.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by DownloadService for shutdown and reboot broadcasts: the service is stopped, its
 * downloads stay in the records and the boot receiver resumes the group (action_type 7).
 */
public final class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This only stops the service. Downloads are not paused or removed here, so their records
        // stay.
        context.stopService(new Intent(context, DownloadService.class));
    }
}
