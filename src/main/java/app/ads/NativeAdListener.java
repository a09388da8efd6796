/*
 * Handles a loaded native ad for one ad unit. It replaces the ad held in that unit's NativeAdState
 * and resets the retry state. It shows the ad in a view that was waiting for it, and starts a
 * 15-second check that the ad was really displayed. NativeAdState is the state shared with
 * NativeAdManager and NativeAdTimerTask, which read its displayed and loading flags.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

import app.crash.ErrorReporter;

/**
 * The native-ad loaded listener. (The other listener roles merged into this class, AppLovin and
 * Firebase internals, are kept out of the build in unbuilt/.)
 */
public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdManager manager;
    public final String adUnitId;
    public final NativeAdState holder;
    public final Context context;

    public NativeAdListener(NativeAdManager manager, String adUnitId, NativeAdState holder, Context context) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        Log.i("MediaAppTAG", "NativeAdvancedAdManager.onNativeAdLoaded for " + adUnitId);

        // The previous ad for this unit is destroyed before being replaced, so it is not left
        // holding resources.
        if (holder.nativeAd != null) holder.nativeAd.destroy();

        holder.nativeAd = ad;
        holder.loading = false;
        holder.displayed = false;
        holder.retryCount = 0;
        // A success puts the retry delay back to 5000 ms.
        holder.retryDelayMs = 5000L;

        // Cleared on every new ad; NativeAdTimerTask sets it true again only when the ad was
        // displayed and the selected page index is 1.
        AdConsent.nativeAdsEnabled = false;

        Log.i("MediaAppTAG", "NativeAdvancedAdManager.loadAd().onAdLoaded() -> AdsManager.isNativeAdvancedAdShown = false");

        if (holder.layoutRef != null && holder.activityRef != null) {
            FrameLayout layout = holder.layoutRef.get();
            Activity activity = holder.activityRef.get();
            // Show the ad in the view that was waiting for it
            if (activity != null && layout != null && !activity.isFinishing()) {
                manager.show(activity, layout, adUnitId);
            }

            // Cleared whether or not the waiting view was still usable, so a later load does not
            // show into an old target.
            holder.layoutRef = null;
            holder.activityRef = null;
        }

        NativeAdState holder2 = manager.getState(adUnitId);
        // Any pending check for this unit is cancelled before a new one is started.
        manager.cancelDisplayCheckTimer(adUnitId);

        try {
            Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Starting 15s display check timer for " + adUnitId);
            NativeAdTimerTask task = holder2.displayCheckTask = new NativeAdTimerTask(manager, adUnitId, holder2, context);
            // If displayed is still false after 15000 ms, the task destroys this ad and loads
            // another.
            holder2.displayCheckHandler.postDelayed(task, 15000L);

        } catch (Exception e_) {
            e_.printStackTrace();
            Log.e("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Exception = " + e_);
            ErrorReporter.getInstance().report(e_);
        }

    }
}
