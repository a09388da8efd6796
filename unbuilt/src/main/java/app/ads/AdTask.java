// Branches of app/ads/AdTask.java (built as app/ads/BannerLoadTask.java) kept out of the build: AppLovin SDK internals (kinds 1, 2, default) that no caller in the build constructs and that do not compile without the AppLovin SDK.

import com.applovin.impl.X0_2;
import com.applovin.impl.h2_2;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.t2_2;
import com.applovin.impl.z0_2;
import com.applovin.sdk.AppLovinAd;

    /**
     * Kind 1 stores its five arguments in the shared Object fields by position, and run casts them
     * back from the same slots, so reordering breaks the casts.
     */
    public AdTask(h2_2 manager, androidx.lifecycle.q_2 state, AppLovinAd source, ViewGroup holder, Activity host) {
        this.kind = 1;
        this.manager = manager;
        this.state = state;
        this.source = source;
        this.holder = holder;
        this.host = host;
    }

    /**
     * Kind 2 also keeps the activity in host, but holder here carries the mediation callback
     * instead of a container.
     */
    public AdTask(MediationServiceImpl manager, t2_2 state, com.applovin.impl.mediation.h_2 source, Activity host,
            com.applovin.impl.mediation.ads.a_2.a_3 holder) {
        this.kind = 2;
        this.manager = manager;
        this.state = state;
        this.source = source;
        this.host = host;
        this.holder = holder;
    }

            /**
             * Each branch casts every field to the type its constructor stored; a mismatch between
             * kind and field types throws ClassCastException.
             */
            case 1:
                h2_2 presenter = (h2_2) manager;
                androidx.lifecycle.q_2 lifecycle = (androidx.lifecycle.q_2) state;
                AppLovinAd ad = (AppLovinAd) source;
                ViewGroup container1 = (ViewGroup) holder;
                Activity act1 = (Activity) host;

                h2_2.b(presenter, lifecycle, ad, container1, act1);
                break;
            case 2:
                MediationServiceImpl service = (MediationServiceImpl) manager;
                t2_2 spec = (t2_2) state;
                com.applovin.impl.mediation.h_2 mediatedAd = (com.applovin.impl.mediation.h_2) source;
                Activity act2 = (Activity) host;
                com.applovin.impl.mediation.ads.a_2.a_3 callback = (com.applovin.impl.mediation.ads.a_2.a_3) holder;

                MediationServiceImpl.d(service, spec, mediatedAd, act2, callback);
                break;
            /**
             * Any kind other than 1 or 2 lands here, casting manager, state, host, source and
             * holder to z0_2, View, FrameLayout, ViewTreeObserver and X0_2, then passing them to
             * e.
             */
            default:
                z0_2 viewOwner = (z0_2) manager;
                View view = (View) state;
                FrameLayout container2 = (FrameLayout) host;
                ViewTreeObserver observer = (ViewTreeObserver) source;
                X0_2 extra = (X0_2) holder;

                z0_2.e(viewOwner, view, container2, observer, extra);
                break;
