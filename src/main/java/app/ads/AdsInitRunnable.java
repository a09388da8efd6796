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

    public final AdConsent adConsent;
    public final int kind;

    public AdsInitRunnable(AdConsent adConsent, int kind) {
        this.adConsent = adConsent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Both flags go up before the SDK call, so the splash sees start-up in progress
                // until kind 1 clears them.
                adConsent.isInitializing.set(true);
                AdConsent.initializing = true;
                Log.i("SelraLorAppTAG", "AdsManager.initialize() -> consent: personalizedAllowed = " + AdConsent.personalizedAllowed);
                // A new kind-1 instance is the completion listener, and its run() is the finishing
                // step.
                MobileAds.initialize(adConsent.context, new AdsInitRunnable(adConsent, 1));
                break;
            default:
                // isInitialized is set before the listener is told, so the listener already sees
                // start-up as done.
                adConsent.isInitialized = true;
                adConsent.isInitializing.set(false);
                AdConsent.initializing = false;
                Log.i("SelraLorAppTAG", "AdsManager.initialize() -> done");
                // Read once into a local, so a release() between the check and the call cannot
                // null it halfway.
                AdConsent.InitListener listener = adConsent.listener;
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
