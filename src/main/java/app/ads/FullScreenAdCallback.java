package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen events of the app-open ad: once it is closed or cannot show, the manager drops it,
 * is no longer showing and loads the next one.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {

    public final AppOpenAdManager manager;
    public final Activity activity;

    public FullScreenAdCallback(AppOpenAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.i("MediaAppTAG", "AppOpenAdManager.onAdDismissedFullScreenContent()");
        // Cleared first, or loadAd would find a fresh ad and skip the reload.
        manager.appOpenAd = null;
        manager.isShowing = false;
        // Goes through loadAd, so the in-flight check and the three-failure limit apply.
        manager.loadAd(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        Log.i("MediaAppTAG", "AppOpenAdManager.onAdFailedToShowFullScreenContent() -> " + error.getMessage());
        // Same reset as on dismissal, so a failed show does not block later shows.
        manager.appOpenAd = null;
        manager.isShowing = false;
        manager.loadAd(activity);
    }
}
