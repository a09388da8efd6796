package app.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Ad events of a native ad load: a failure retries the same unit with a backoff of 5 s doubling
 * (5 attempts, at most 300 s), as the banner does. onNativeAdLoaded resets the retry state.
 */
public final class NativeAdEventListener extends AdListener {

    public final NativeAdManager manager;
    public final String adUnitId;
    public final NativeAdState state;
    public final Context context;

    public NativeAdEventListener(NativeAdManager manager, String adUnitId, NativeAdState state, Context context) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.state = state;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.i("MediaAppTAG", "NativeAdvancedAdManager.onAdFailedToLoad() -> " + adUnitId + " : " + error.getMessage());
        state.loading = false;
        // After five retries, any further failure only logs.
        if (state.retryCount >= 5) {
            Log.i("MediaAppTAG", "NativeAdvancedAdManager.onAdFailedToLoad() -> Max retry attempts reached for " + adUnitId);
            return;
        }
        state.retryCount++;
        // The delays are 5, 10, 20, 40 and 80 s for retries 1 to 5. The 300 s cap is never reached
        // within five retries.
        state.retryDelayMs = Math.min(state.retryCount == 1 ? 5000L : state.retryDelayMs * 2, 300000L);
        state.retryHandler.postDelayed(() -> manager.loadAd(context, adUnitId), state.retryDelayMs);
    }
}
