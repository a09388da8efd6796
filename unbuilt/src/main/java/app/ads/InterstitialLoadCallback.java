// Branches of app/ads/InterstitialLoadCallback.java kept out of the build: type 1 (Google Mobile Ads internal zzdwf) and the default type (AppBrain mediation adapter), which no caller in the build constructs.

import app.mediation.LoadFailure;
import app.mediation.MediatedInterstitial;

import com.appbrain.mediation.AdMobAppBrainInterstitialAdapter;

import com.google.android.gms.internal.ads.zzdwf;

    /**
     * Type 1 keeps the ad unit string in data. The default type's branches cast data to
     * MediatedInterstitial instead, so the two types cannot share a data value.
     */
    public InterstitialLoadCallback(zzdwf zzdwf, String string) {
        this.type = 1;
        this.data = string;
        // Fails at construction on a null argument rather than later inside a callback.
        Objects.requireNonNull(zzdwf);
        this.owner = zzdwf;
    }



            case 1 -> ((zzdwf) owner).q2(zzdwf.p2(loadAdError));

            // Only NO_FILL is reported separately; every other error code maps to ERROR.
            default -> ((MediatedInterstitial) data).onLoadError(loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL ? LoadFailure.NO_FILL : LoadFailure.ERROR);


            case 1 -> ((zzdwf) owner).B((InterstitialAd) object, (String) data);

            default -> {

                // In both types object must be an InterstitialAd; anything else throws
                // ClassCastException.
                InterstitialAd interstitialAd = (InterstitialAd) object;

                AdMobAppBrainInterstitialAdapter.a((AdMobAppBrainInterstitialAdapter) owner, interstitialAd);
                // A type 1 full-screen callback routes clicks, impressions, closes and show
                // failures to the mediated interstitial.
                AdMobAppBrainInterstitialAdapter.a((AdMobAppBrainInterstitialAdapter) owner).setFullScreenContentCallback(new InterstitialFullScreenCallback(this, 1));
                ((MediatedInterstitial) data).onLoaded();

            }
