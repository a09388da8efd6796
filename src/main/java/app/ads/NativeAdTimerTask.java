/*
 * A Runnable with two jobs, chosen by which constructor built it. The (manager, holder, context,
 * adUnitId) form is type 0 and starts a native ad load through an AdLoader. The (manager,
 * adUnitId, holder, context) form is type 1 and is the 15-second display check that
 * NativeAdListener posts. The two constructors differ only in parameter order, and that order
 * selects the type. Load results come back through NativeAdListener and NativeAdEventListener.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.selralor.fbvideodownloader.activities.MainActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.util.AppHelper;

public final class NativeAdTimerTask implements Runnable {
    public final NativeAdState holder;
    public final Context context;
    public final String adUnitId;
    public final NativeAdManager manager;
    public final int type;

    public NativeAdTimerTask(NativeAdManager manager, NativeAdState holder, Context context, String adUnitId) {
        this.type = 0;
        this.manager = manager;
        this.holder = holder;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public NativeAdTimerTask(NativeAdManager manager, String adUnitId, NativeAdState holder, Context context) {
        this.type = 1;
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 1:
                Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> 15s elapsed for " + adUnitId);

                // An ad that was never marked displayed is discarded, and a fresh one is requested
                // for the same unit.
                if (!holder.displayed) {
                    Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Ad not displayed within 15s, destroying and reloading " + adUnitId);
                    manager.destroyAd(adUnitId);
                    manager.loadAd(context, adUnitId);
                } else {
                    // Only a MainActivity whose selected page index is 1 turns nativeAdsEnabled
                    // back on; otherwise the flag stays false, as NativeAdListener left it.
                    boolean nativeAdvancedAdShown = context instanceof MainActivity
                            && ((MainActivity) context).getSelectedPageIndex() == 1;
                    if (nativeAdvancedAdShown) {
                        AdConsent.nativeAdsEnabled = true;
                        Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> AdsManager.isNativeAdvancedAdShown = " + nativeAdvancedAdShown);
                    }
                    Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Ad displayed within 15s " + adUnitId);
                }

                return;

            default:
                try {
                    // Set before the loader is built; the catch below clears it if building or
                    // starting the load throws.
                    holder.loading = true;

                    AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

                    builder.forNativeAd(new NativeAdListener(manager, adUnitId, holder, context));

                    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build());

                    builder.withAdListener(new NativeAdEventListener(manager, adUnitId, holder, context))
                            .build()
                            .loadAd(AppHelper.buildAdRequest());
                } catch (Exception e) {

                    Log.i("MediaAppTAG", "NativeAdvancedAdManager.loadAd() -> Exception for " + adUnitId + ": " + e.getMessage());
                    holder.loading = false;
                }
                return;
        }
    }
}
