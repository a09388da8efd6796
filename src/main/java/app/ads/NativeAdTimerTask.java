package app.ads;

import android.content.Context;
import android.util.Log;

import com.selralor.fbvideodownloader.activities.MainActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.util.AppHelper;

/**
 * The constructor's argument order picks the job. (manager, holder, context, id) starts a native
 * ad load. (manager, id, holder, context) runs the 15 s display check.
 */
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
                NativeAdState nativeAdvancedHolder = this.holder;
                String unitId = adUnitId;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("NativeAdvancedAdManager.startDisplayCheckTimer() -> 15s elapsed for ");
                String str2 = unitId;
                sb2.append(str2);
                Log.i("MediaAppTAG", sb2.toString());
                boolean displayedExpectedBool = nativeAdvancedHolder.displayed;
                Context ctx = this.context;

                // displayed is reset to false on each load. If nothing has shown the ad within 15
                // s, it is destroyed and the same unit is loaded again.
                if (!displayedExpectedBool) {
                    Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Ad not displayed within 15s, destroying and reloading " + str2);
                    NativeAdManager manager = this.manager;
                    manager.destroyAd(str2);
                    manager.loadAd(ctx, str2);
                } else {
                    // The flag is set only when the context is MainActivity on page index 1;
                    // otherwise it is left unchanged.
                    boolean nativeAdvancedAdShown = ctx instanceof MainActivity;
                    if (nativeAdvancedAdShown && ((MainActivity) ctx).getSelectedPageIndex() == 1) {
                        nativeAdvancedAdShown = true;
                    } else {
                        nativeAdvancedAdShown = false;
                    }
                    if (nativeAdvancedAdShown) {
                        AdConsent.adsEnabled = true;
                        Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> AdsManager.isNativeAdvancedAdShown = " + nativeAdvancedAdShown);
                    }
                    Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Ad displayed within 15s " + str2);
                }

                return;

            default:
                NativeAdState nativeAdvancedAdManager$AdState = this.holder;
                String adUnitIdStr = this.adUnitId;
                NativeAdManager manager = this.manager;
                Context contextRef = this.context;
                try {
                    // Marked as loading before the loader is built. The catch clears it, so a
                    // failed setup does not leave the unit stuck as loading.
                    nativeAdvancedAdManager$AdState.loading = true;

                    AdLoader.Builder builder = new AdLoader.Builder(contextRef, adUnitIdStr);

                    builder.forNativeAd(new NativeAdListener(manager, adUnitIdStr, nativeAdvancedAdManager$AdState, contextRef));

                    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build());

                    // Both listeners receive the same state holder, and load results are written
                    // into it.
                    builder.withAdListener(new NativeAdEventListener(manager, adUnitIdStr, nativeAdvancedAdManager$AdState, contextRef))
                            .build()
                            .loadAd(AppHelper.buildAdRequest());
                } catch (Exception e) {

                    Log.i("MediaAppTAG", "NativeAdvancedAdManager.loadAd() -> Exception for " + adUnitIdStr + ": " + e.getMessage());
                    nativeAdvancedAdManager$AdState.loading = false;
                }
                return;
        }
    }
}
