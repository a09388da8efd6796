/*
 * Keeps one app-open ad per process and decides, on each request, whether to show it, wait for it
 * or start loading one. loadAd posts a DownloadDispatcher to the main thread, while
 * showAdIfAvailable either shows a fresh ad with a FullScreenAdCallback attached, sets
 * showWhenLoaded while a load is in flight, or loads directly with an AppOpenLoadCallback. The
 * public flags isLoading, showWhenLoaded and isShowing are the state those paths share. An ad
 * counts as fresh while it is under four hours old, measured from loadTimeMillis.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selralor.fbvideodownloader.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.browser.DownloadDispatcher;
import logging.Logger;
import app.util.AppHelper;

public final class AppOpenAdManager {
    /**
     * Assigned by getInstance on its first call; volatile so every thread sees the assigned
     * manager.
     */
    public static volatile AppOpenAdManager instance;

    public AppOpenAd appOpenAd = null;
    public boolean isLoading = false;
    public boolean showWhenLoaded = false;
    public boolean isShowing = false;

    public boolean hasFreshAd = false;
    public final Handler mainHandler;
    public long loadTimeMillis = 0L;
    public final Context appContext;
    public int retryCount = 0;
    public int spareCounter = 0;

    public AppOpenAdManager(Context context) {
        Log.i("MediaAppTAG", "AppOpenAdManager.<init>() -> initializing");
        // Keeps the application context rather than the one passed in, so this long-lived manager
        // holds no reference to an Activity.
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The context of the first caller decides appContext; contexts passed on later calls are
     * ignored.
     */
    public static synchronized AppOpenAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    Log.i("MediaAppTAG", "AppOpenAdManager.getInstance() -> creating new instance");
                    instance = new AppOpenAdManager(context);
                }
            }
        }
        return instance;
    }

    public final void loadAd(Context context) {
        Log.i("MediaAppTAG", "AppOpenAdManager.loadAd() -> called");
        // A held ad older than four hours does not block this check, so a stale ad falls through
        // and is replaced.
        if (isLoading || (appOpenAd != null && wasLoadTimeLessThanNHoursAgo())) {
            Log.i("MediaAppTAG", "AppOpenAdManager.loadAd() -> already loading or fresh ad exists, skipping");
            return;
        }

        // Once retryCount reaches 3, every further call returns here.
        if (retryCount >= 3) {
            Log.i("MediaAppTAG", "AppOpenAdManager.loadAd() -> max retries reached");
            return;
        }

        // Set before posting, so a second call made before the dispatcher runs is stopped by the
        // isLoading check above.
        isLoading = true;

        final AdRequest request = AppHelper.buildAdRequest();

        // The actual load runs on the main thread
        DownloadDispatcher dispatcher = new DownloadDispatcher(this, context, request, 2);
        mainHandler.post(dispatcher);
    }

    public final void setupFullScreenContentCallback(Activity activity) {
        Log.i("MediaAppTAG", "AppOpenAdManager.setupFullScreenContentCallback() -> setting callbacks");
        // Needs appOpenAd to be non-null; showAdIfAvailable calls this only after checking that.
        appOpenAd.setFullScreenContentCallback(new FullScreenAdCallback(this, activity));
    }

    public final void showAdIfAvailable(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (isShowing) {
            Log.i("MediaAppTAG", "AppOpenAdManager.showAdIfAvailable() -> already showing");
            return;
        }

        // Recomputed on every call, so an ad older than four hours counts as absent and control
        // goes to the loading branches.
        hasFreshAd = appOpenAd != null && wasLoadTimeLessThanNHoursAgo();

        if (appOpenAd != null && hasFreshAd) {
            Log.i("MediaAppTAG", "AppOpenAdManager.showAdIfAvailable() -> showing fresh ad");
            setupFullScreenContentCallback(activity);
            // Set before show() so that a repeated call returns early at the isShowing check.
            isShowing = true;
            appOpenAd.show(activity);
        } else if (isLoading) {
            Log.i("MediaAppTAG", "AppOpenAdManager.showAdIfAvailable() -> ad is currently loading");
            // Leaves the running load alone and only records that the ad should be shown once it
            // arrives.
            showWhenLoaded = true;
        } else {
            Log.i("MediaAppTAG", "AppOpenAdManager.showAdIfAvailable() -> loading ad now");
            isLoading = true;
            showWhenLoaded = true;

            // Unlike loadAd, this path builds a plain request and loads directly with the ad unit
            // id from resources, without the dispatcher.
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(activity, activity.getString(R.string.admob_app_open_id), request,
                    new AppOpenLoadCallback(this, activity));
        }
    }

    public final boolean wasLoadTimeLessThanNHoursAgo() {
        // 4 × 60 × 60 × 1000 = 14,400,000 ms. An ad loaded at time t and checked at t + 14,399,999
        // is fresh; at t + 14,400,000 it is not.
        final long IDLE_MILLIS = 4L * 60L * 60L * 1000L;
        boolean result = (Logger.now() - loadTimeMillis) < IDLE_MILLIS;
        Log.i("MediaAppTAG", "AppOpenAdManager.wasLoadTimeLessThanNHoursAgo() -> " + result);
        return result;
    }
}
