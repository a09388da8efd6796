/*
 * Bundles a native ad, its ad info and an action code into a Runnable, so one of two static ad
 * callbacks can be invoked whenever the task is run.
 */
package app.nativead;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class LevelPlayNativeAdTask implements Runnable {
    public final LevelPlayNativeAd nativeAd;
    public final AdInfo adInfo;
    /**
     * The action code is fixed at construction, so every run of a given task calls the same
     * callback.
     */
    public final int action;

    public LevelPlayNativeAdTask(LevelPlayNativeAd nativeAd, AdInfo adInfo, int action) {
        this.action = action;
        this.nativeAd = nativeAd;
        this.adInfo = adInfo;
    }

    // Action 0 runs the first ad callback, any other value runs the second.
    @Override
    public final void run() {
        switch (action) {
            case 0:
                LevelPlayNativeAd.d(nativeAd, adInfo);
                return;
            default:
                LevelPlayNativeAd.f(nativeAd, adInfo);
                return;
        }
    }
}
