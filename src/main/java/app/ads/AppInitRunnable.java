package app.ads;

import android.app.Activity;
import android.util.Log;

import app.crash.ErrorReporter;
import app.init.AppInitializer;
import app.util.AppHelper;
import logging.Logger;

/**
 * One start-up step of AppInitializationManager. Kinds 0-3 run on its executor, 4 and 5 on the
 * main thread, 6 ten seconds later on the main thread.
 */
public final class AppInitRunnable implements Runnable {

    public final AppInitializationManager manager;
    public final int kind;

    public AppInitRunnable(AppInitializationManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Read for every kind, though only kinds 1, 3, 4 and 5 use it.
        Activity activity = manager.activity;
        Log.i("SelraLorAppTAG", "AppInitializationManager.initializeAll() -> step " + kind);
        switch (kind) {
            case 0:
                // The crash reporter first, so later steps can report.
                ErrorReporter.getInstance().log("app start");
                break;
            case 1:
                // Only creates the initializer; the returned instance is not kept.
                AppInitializer.getInstance(activity);
                break;
            case 2:
                // Download folder; without the storage permission this waits for onboarding.
                if (!AppHelper.prepareStorageDir()) {
                    // Only logged, so the later steps still run.
                    Logger.log("Couldn't create download dir", ErrorReporter.getInstance());
                }
                break;
            case 3:
                // The downloader, so the first download does not wait for it.
                AppHelper.getFetch(activity.getApplicationContext());
                break;
            case 4:
                // App-open ad, shown when the app comes back to the foreground.
                AppOpenAdManager.getInstance(activity).loadAd(activity);
                break;
            case 5:
                // Interstitial, shown after downloads and on leaving.
                InterstitialAdManager.getInstance(activity).loadAd(activity);
                break;
            // Kind 6 and any other kind land here. shutdown() lets queued steps finish, but
            // anything submitted to the executor afterwards is rejected.
            default:
                // Start-up is over: the background threads are let go.
                manager.executor.shutdown();
                break;
        }
    }
}
