package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import logging.Logger;

/**
 * Load callback of the app-open ad: hands the result to the app-open manager.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenAdManager manager;
    public final Context context;

    public AppOpenLoadCallback(AppOpenAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        Log.i("MediaAppTAG", "AppOpenAdManager.onAdLoaded() -> app open ad loaded");
        // The ad is stored and timed before showWhenLoaded is checked, so the show below finds it
        // fresh.
        manager.appOpenAd = ad;
        manager.isLoading = false;
        // The 4 h freshness counts from here.
        manager.loadTimeMillis = Logger.now();
        // A success resets the failure count, so loadAd may try three more times later.
        manager.retryCount = 0;
        // A show asked for while the ad was loading happens now, over the activity that asked.
        if (manager.showWhenLoaded && context instanceof Activity) {
            // The flag is cleared only in this branch; with a non-Activity context it stays set.
            manager.showWhenLoaded = false;
            manager.showAdIfAvailable((Activity) context);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.i("MediaAppTAG", "AppOpenAdManager.onAdFailedToLoad() -> " + error.getMessage());
        // Cleared so that the next loadAd or show request can start a new load.
        manager.isLoading = false;
        // Counted so that loadAd stops after three failures.
        manager.retryCount++;
    }
}
