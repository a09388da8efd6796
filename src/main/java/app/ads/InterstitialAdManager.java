/*
 * Holds at most one interstitial, loads it through a DownloadDispatcher posted on the main thread,
 * and shows it on every third call of maybeShowInterstitial. maybeShowInterstitial is the entry
 * point: it starts a load when no usable ad is held; otherwise eventsCounter decides between
 * showing and skipping. InterstitialLoadCallback and InterstitialFullScreenCallback write back
 * into isLoading, loadFailed, retryCount, retryDelay and failDelay, and post their retries on
 * mainHandler. Loading, showing and maybeShowInterstitial all return early when
 * ProductParamsBuilder.isRemoveAds is true.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.browser.DownloadDispatcher;
import app.webview2.ProductParamsBuilder;
import app.crash.ErrorReporter;
import app.util.AppHelper;

public final class InterstitialAdManager {

    public static volatile InterstitialAdManager instance;

    public InterstitialAd interstitialAd = null;
    public boolean isLoading = false;
    public boolean loadFailed = false;
    public boolean showAfterLoad = false;
    public int eventsCounter = 0;
    public int adShownCounter = 0;
    public int retryCount = 0;
    /**
     * retryDelay spaces out retries after load failures and failDelay after show failures; both
     * start at 3000 ms, and the callbacks double them up to a cap of 30000 ms.
     */
    public long retryDelay = 3000;

    public long failDelay = 3000;
    public final Handler mainHandler;

    public InterstitialAdManager() {
        Log.i("MediaAppTAG", "InterstitialAdManager.<init>() -> Initializing");
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Moves the counter toward the next show but never past a multiple of 3. For example, 1
     * becomes 2, 2 becomes 3, and 3 stays 3. A counter at 0 also stays 0.
     */
    public static void countSignificantEvent() {
        if (instance == null) {
            return;
        }
        if (instance.eventsCounter % 3 != 0) {
            instance.eventsCounter++;
        }

        Log.i("MediaAppTAG", "InterstitialAdManager.countSignificantEvent() -> eventsCounter = " + instance.eventsCounter);
    }

    public static synchronized InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            context.getApplicationContext();
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public final void loadAd(Context context) {
        Log.i("MediaAppTAG", "InterstitialAdManager.loadAd() -> called");
        if (ProductParamsBuilder.isRemoveAds(context)) {
            Log.i("MediaAppTAG", "InterstitialAdManager.loadAd() -> SharedPreferencesHelper.isRemoveAds() -> true");
            return;
        }
        if (isLoading) {
            Log.i("MediaAppTAG", "InterstitialAdManager.loadAd() -> already loading");
            return;
        }
        // Skips when an ad that has not failed is already held.
        if (interstitialAd != null && !loadFailed) {
            Log.i("MediaAppTAG", "InterstitialAdManager.loadAd() -> Ad already loaded and not failed");
            return;
        }
        // 99999 is the retry cap; InterstitialLoadCallback.onAdLoaded resets retryCount to 0.
        if (retryCount >= 99999) {
            Log.i("MediaAppTAG", "InterstitialAdManager.loadAd() -> Max retries reached");
            return;
        }

        if (interstitialAd != null) {
            return;
        }

        // isLoading stays true until a load callback clears it, so repeated calls return at the
        // isLoading check. loadFailed is cleared for the new attempt.
        isLoading = true;
        loadFailed = false;
        AdRequest adRequest = AppHelper.buildAdRequest();
        Log.i("MediaAppTAG", "InterstitialAdManager.loadAd() -> Loading with retryAttempt = " + retryCount);

        DownloadDispatcher dispatcher = new DownloadDispatcher(
                this,
                context,
                adRequest,
                3
        );

        mainHandler.post(dispatcher);
    }

    public static void maybeShowInterstitial(Activity activity) {
        Log.i("MediaAppTAG", "InterstitialAdManager.maybeShowInterstitial() -> adShownCounter = " + (instance != null ? instance.adShownCounter : 0));
        if (ProductParamsBuilder.isRemoveAds(activity)) {
            return;
        }
        if (AppHelper.isActivityDestroyed(activity)) {
            return;
        }
        if (instance == null) {
            getInstance(activity.getApplicationContext());
        }

        try {
            // With no ad, or after a failed load or show, this call only starts a load, and
            // showAfterLoad is left as it was.
            if (instance.interstitialAd == null || instance.loadFailed) {

                instance.loadAd(activity);
                return;
            }
            // Cadence after a show: the counter is 1, so the next two calls skip (1 to 2, then 2
            // to 3), and the third call finds 3 % 3 == 0 and shows.
            if (instance.eventsCounter % 3 != 0) {
                instance.eventsCounter++;
                Log.i("MediaAppTAG", "InterstitialAdManager.maybeShowInterstitial() -> Ad not shown, showAfterLoad = false");
                instance.showAfterLoad = false;
                return;
            }

            if (instance.interstitialAd != null && !AppHelper.isActivityDestroyed(activity)) {
                Log.i("MediaAppTAG", "InterstitialAdManager.maybeShowInterstitial() -> Showing ad");
                instance.showAd(activity);
                // When showAd went through, it has just reset eventsCounter to 0, so this leaves
                // it at 1.
                instance.eventsCounter++;
            } else {
                Log.i("MediaAppTAG", "InterstitialAdManager.maybeShowInterstitial() -> Ad not ready, showAfterLoad = true");
                instance.showAfterLoad = true;
                instance.loadAd(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
            Log.e("MediaAppTAG", "InterstitialAdManager.maybeShowInterstitial() exception: " + e.getMessage());
        }
    }

    public final void showAd(Activity activity) {
        Log.i("MediaAppTAG", "InterstitialAdManager.showAd() -> called");

        if (AppHelper.isActivityDestroyed(activity)) return;
        if (ProductParamsBuilder.isRemoveAds(activity)) return;
        if (interstitialAd == null) return;

            Log.i("MediaAppTAG", "InterstitialAdManager.showAd() -> Showing interstitial ad");
            interstitialAd.show(activity);
            // Dropped right after show() so that the next maybeShowInterstitial call loads a new
            // ad instead of reusing this one.
            interstitialAd = null;
            adShownCounter++;
            // A show resets the cadence counter and the show-failure backoff.
            eventsCounter = 0;
            failDelay = 3000;

    }
}
