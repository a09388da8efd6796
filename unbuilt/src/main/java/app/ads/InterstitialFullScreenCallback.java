// Branches of app/ads/InterstitialFullScreenCallback.java kept out of the build: type 1 forwards to the AppBrain mediation internals (app.mediation, not built), which no caller in the build constructs.

import app.mediation.LoadFailure;
import app.mediation.MediatedInterstitial;

            /**
             * Type 1 requires callback to be an InterstitialLoadCallback whose data is a
             * MediatedInterstitial, or these casts throw.
             */
            case 1 -> ((MediatedInterstitial) ((InterstitialLoadCallback) callback).data).onClicked();



            default -> ((MediatedInterstitial) ((InterstitialLoadCallback) callback).data).onClosed();


            default -> ((MediatedInterstitial) ((InterstitialLoadCallback) callback).data).onLoadError(LoadFailure.ERROR);

            case 1 -> ((MediatedInterstitial) ((InterstitialLoadCallback) callback).data).onOpened();

