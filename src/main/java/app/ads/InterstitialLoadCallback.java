/*
 * Receives the result of an interstitial load and writes it into InterstitialAdManager. On failure
 * it clears isLoading, counts the retry, doubles retryDelay and posts a type 0 DelayedTask that
 * calls loadAd again. On success it stores the ad, resets the retry state and attaches an
 * InterstitialFullScreenCallback. If showAfterLoad is set, it also posts a type 1 DelayedTask that
 * shows the ad one second later.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import app.crash.ErrorReporter;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * type 0 holds the InterstitialAdManager and the Context. (Type 1 and the AppBrain adapter
 * type, SDK internals, are kept out of the build in unbuilt/.)
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    /**
     * Kept so the retry and show tasks, and the full-screen callback's reload, have a context to
     * use.
     */
    public final Context context;
    public final InterstitialAdManager manager;
    public final int type;

    public InterstitialLoadCallback(InterstitialAdManager manager, int type, Context context) {
        super();
        this.type = type;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {

        switch (type) {
            case 0 -> {
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdFailedToLoad() -> Error: " + loadAdError.getMessage());
                // Must be cleared before the retry runs, or loadAd would return at its
                // already-loading check.
                manager.isLoading = false;
                manager.loadFailed = true;
                // Counts consecutive failures. InterstitialAdManager.loadAd only gives up at 99999.
                manager.retryCount++;
                ErrorReporter.getInstance().report(new Exception("Interstitial failed to load: " + loadAdError.getMessage() + ", showAfterLoad = " + manager.showAfterLoad));
                // Grows per consecutive failure up to a cap: 3000 to 6000, 12000, 24000, then
                // 30000 ms, where it stays. onAdLoaded resets it to 3000.
                manager.retryDelay = Math.min(manager.retryDelay * 2, 30000);
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdFailedToLoad() -> Retrying in " + manager.retryDelay + "ms");
                manager.mainHandler.postDelayed(new DelayedTask(this, context, 0), manager.retryDelay);
            }
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {

        switch (type) {
            case 0 -> {
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdLoaded() -> Interstitial ad loaded");
                manager.interstitialAd = ad;
                manager.isLoading = false;
                manager.loadFailed = false;
                manager.retryCount = 0;
                manager.retryDelay = 3000;
                // Attached on every load, so dismissal and show failure report back to the same
                // manager and context.
                ad.setFullScreenContentCallback(new InterstitialFullScreenCallback(this, 0));
                if (manager.showAfterLoad) {
                    Log.i("MediaAppTAG", "InterstitialAdManager.onAdLoaded() -> Showing ad after load");
                    // The show runs 1000 ms after the load, through DelayedTask type 1, which
                    // clears showAfterLoad.
                    manager.mainHandler.postDelayed(new DelayedTask(this, context, 1), 1000L);
                }
            }
        }
    }
}
