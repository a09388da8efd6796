package app.ads;

import android.content.Context;
import android.util.Log;

import app.crash.ErrorReporter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

/**
 * type 0: owner is InterstitialAdManager and data is the Context. (Type 1 and the AppBrain adapter
 * type, SDK internals, are kept out of the build in unbuilt/.)
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final Object data;
    public final Object owner;
    public final int type;

    public InterstitialLoadCallback(Object owner, int type, Object data) {
        super();
        this.type = type;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {

        switch (type) {
            case 0 -> {
                InterstitialLoadCallback t = this;
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdFailedToLoad() -> Error: " + loadAdError.getMessage());
                InterstitialAdManager manager = (InterstitialAdManager) owner;
                manager.isLoading = false;
                manager.loadFailed = true;
                // Counts consecutive failures. InterstitialAdManager.loadAd only gives up at 99999.
                manager.retryCount++;
                ErrorReporter.getInstance().report(new Exception("Interstitial failed to load: " + loadAdError.getMessage() + ", showAfterLoad = " + manager.showAfterLoad));
                // Doubled before scheduling, so from the default 3000 the first retry waits 6000
                // ms, then 12000 and 24000, capped at 30000.
                manager.retryDelay = Math.min(manager.retryDelay * 2, 30000);
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdFailedToLoad() -> Retrying in " + manager.retryDelay + "ms");
                // The delayed task calls loadAd again; isLoading was cleared above so that call is
                // not rejected as already loading.
                manager.mainHandler.postDelayed(new DelayedTask(t, (Context) data, 0), manager.retryDelay);
            }
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd object) {

        switch (type) {
            case 0 -> {
                InterstitialLoadCallback t = this;
                InterstitialAd ad = (InterstitialAd) object;
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdLoaded() -> Interstitial ad loaded");
                InterstitialAdManager manager = (InterstitialAdManager) owner;
                manager.interstitialAd = ad;
                manager.isLoading = false;
                manager.loadFailed = false;
                // A success resets the backoff, so the next failure starts again from 3000 ms.
                manager.retryCount = 0;
                manager.retryDelay = 3000;
                // The type 0 dismiss and show-failure handlers read the manager and context back
                // through this callback.
                ad.setFullScreenContentCallback(new InterstitialFullScreenCallback(t, 0));
                if (manager.showAfterLoad) {
                    Log.i("MediaAppTAG", "InterstitialAdManager.onAdLoaded() -> Showing ad after load");
                    // Waits one second, then DelayedTask type 1 shows the ad only if the context
                    // is a live Activity.
                    manager.mainHandler.postDelayed(new DelayedTask(t, (Context) data, 1), 1000L);
                }
            }
        }
    }
}
