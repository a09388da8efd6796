package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad event listener (banner and AdLoader events).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
