/*
 * Base for activities that prepare the app's storage directory and listen for local
 * "download_successful" broadcasts while started. onCreate builds one MultiActionReceiver that
 * points back at the activity. onStart registers that receiver with LocalBroadcastManager and
 * onStop unregisters it, so onCreate must run first. The permission methods and
 * ensureDownloadDirectory call AppHelper.prepareStorageDir and log a failure through Logger when
 * it returns false.
 */
package app.player;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.PermissionCallback;
import androidx.appcompat.app.AppCompatActivity;
import logging.Logger;
import registrar.PermissionRequester;
import app.crash.ErrorReporter;
import storage.AppStorage;
import app.util.AppHelper;

public abstract class BaseActivity extends AppCompatActivity implements PermissionCallback {
    public MultiActionReceiver downloadReceiver;

    @Override
    public final void requestStoragePermissions() {
        // The permission set depends on API level: below 30, 30 to 32, and 33 and up each have
        // their own.
        String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? AppStorage.legacyPermissions : Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? AppStorage.api30Permissions : AppStorage.api33Permissions;
        // The directory is prepared only when hasPermissions reports true for the chosen set;
        // otherwise this method neither prepares nor logs anything.
        if (PermissionRequester.hasPermissions(this, permissions) && !AppHelper.prepareStorageDir()) {
            Logger.logFailure("Couldn't create download dir", ErrorReporter.create());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiActionReceiver downloadReceiver = new MultiActionReceiver();
        // The field must be set here because onStart and onStop both read it, and the receiver
        // keeps this activity as its target.
        this.downloadReceiver = downloadReceiver;
        downloadReceiver.target = this;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs whatever the requestCode or grantResults, so a denied request still tries to
        // create the directory.
        if (!AppHelper.prepareStorageDir()) {
            Logger.logFailure("Couldn't create download dir", ErrorReporter.create());
        }
    }

    @Override
    public final void ensureDownloadDirectory() {
        if (!AppHelper.prepareStorageDir()) {
            Logger.logFailure("Couldn't create download dir", ErrorReporter.create());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        LocalBroadcastManager.
            getInstance(getApplicationContext()).registerReceiver(this.downloadReceiver, new IntentFilter("download_successful"));
    }

    @Override
    public final void onStop() {
        // Unregistering before super.onStop mirrors onStart, which registers after super.onStart,
        // so each start is paired with one stop.
        LocalBroadcastManager.
         getInstance(getApplicationContext()).unregisterReceiver(this.downloadReceiver);
        super.onStop();
    }
}
