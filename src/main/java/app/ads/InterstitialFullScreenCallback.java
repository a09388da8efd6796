/*
 * Reacts to full-screen events of an interstitial on behalf of InterstitialAdManager, which it
 * reaches through the InterstitialLoadCallback that attached it. On dismissal it drops the ad and
 * loads the next one. On a show failure it marks the ad failed, doubles failDelay and posts an
 * ActivityDelayedTask after that delay. Click, impression and showed events go to the base class,
 * except a showed event of type 1, which does nothing.
 */
package app.ads;

import android.util.Log;

import app.crash.ErrorReporter;
import app.tasks.ActivityDelayedTask;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * For type 0, drives InterstitialAdManager through the InterstitialLoadCallback that created it.
 * (Type 1, which forwards to the AppBrain MediatedInterstitial, is kept out of the build in
 * unbuilt/.)
 */
public final class InterstitialFullScreenCallback extends FullScreenContentCallback {

    /**
     * Gives access to both the manager and the context used for reloading.
     */
    public final InterstitialLoadCallback callback;
    public final int type;

    public InterstitialFullScreenCallback(InterstitialLoadCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        switch (type) {
            default -> super.onAdClicked();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (type) {
            case 0 -> {
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdDismissedFullScreenContent() -> Ad dismissed");
                InterstitialAdManager manager = callback.manager;
                // A shown interstitial cannot be reused. The reference is dropped first because
                // InterstitialAdManager.loadAd returns early while interstitialAd is non-null.
                manager.interstitialAd = null;
                manager.loadAd(callback.context);
            }
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (type) {
            case 0 -> {
                Log.i("MediaAppTAG", "InterstitialAdManager.onAdFailedToShowFullScreenContent() -> Error: " + adError.getMessage());
                InterstitialAdManager manager = callback.manager;
                // With the ad cleared and loadFailed set, maybeShowInterstitial and loadAd both
                // treat the manager as holding no usable ad.
                manager.interstitialAd = null;
                manager.loadFailed = true;
                // Doubles from its last value up to a cap: 3000, 6000, 12000, 24000, then 30000 ms
                // and no higher. showAd resets it to 3000.
                manager.failDelay = Math.min(manager.failDelay * 2, 30000);
                ErrorReporter.getInstance().report(new Exception("Interstitial failed to show: " + adError.getMessage()));
                // The task is given this callback and the load callback's context, and runs after
                // the just-updated failDelay.
                manager.mainHandler.postDelayed(new ActivityDelayedTask(this, 17, callback.context), manager.failDelay);
            }
        }
    }

    @Override
    public void onAdImpression() {
        switch (type) {
            default -> super.onAdImpression();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        switch (type) {
            case 1 -> {

            }
            default -> {
                super.onAdShowedFullScreenContent();
            }
        }
    }

}
