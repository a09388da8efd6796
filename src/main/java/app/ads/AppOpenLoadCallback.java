package app.ads;

import android.content.Context;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Load callback of the app-open ad: hands the result to the app-open manager.
 */
public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final InterstitialAdManager manager;
    public final Context context;

    public AppOpenLoadCallback(InterstitialAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
