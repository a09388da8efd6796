package app.ads;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ads start-up of AdConsent. Kind 0 runs on AdConsent's executor: consent (plain stand-in, nothing
 * to ask) and the ads SDK start. Kind 1 is the SDK's completion listener (main thread): it runs
 * itself and tells AdConsent's listener.
 */
public final class AdsInitRunnable implements Runnable, OnInitializationCompleteListener {

    public final AdConsent adsManager;
    public final int kind;

    public AdsInitRunnable(AdConsent adsManager, int kind) {
        this.adsManager = adsManager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AdConsent manager = this.adsManager;
        switch (kind) {
            case 0:
                manager.isInitializing.set(true);
                AdConsent.initializing = true;
                Log.i("SelraLorAppTAG", "AdsManager.initialize() -> consent: personalizedAllowed = " + AdConsent.personalizedAllowed);
                MobileAds.initialize(manager.context, new AdsInitRunnable(manager, 1));
                break;
            default:
                manager.isInitialized = true;
                manager.isInitializing.set(false);
                AdConsent.initializing = false;
                Log.i("SelraLorAppTAG", "AdsManager.initialize() -> done");
                AdConsent.InitListener listener = manager.listener;
                if (listener != null) {
                    listener.onAdsInitialized();
                }
                break;
        }
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        run();
    }
}
