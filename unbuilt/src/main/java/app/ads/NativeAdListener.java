// Roles of app/ads/NativeAdListener.java kept out of the build: AppLovin SDK internals, the UMP consent-form listener that calls them, and the Firebase component factory; no caller in the build constructs them.

import com.applovin.impl.d2_2;
import com.applovin.impl.g0_2;
import com.applovin.impl.j2;
import com.applovin.impl.k2_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.sdk.AppLovinAdLoadListener;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import app.analytics.FirebaseAnalyticsComponent;
import app.container.ServiceContainer;
import app.core.FirebaseComponentHost;
import app.di.InstanceFactory;
import app.di.ServiceKey;
import app.platform.ProvidedService;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener, com.applovin.impl.d_2.b_2, k2_2.a_2,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, com.applovin.impl.sdk.d_2.a_2,
        com.applovin.impl.sdk.c_2.c_3, InstanceFactory {
    @Override
    public void a(Activity activity) {
        com.applovin.impl.k_2.b((j2) this.first, (com.applovin.impl.m_2) this.second, (com.applovin.impl.n_2) this.third,
                (com.applovin.impl.sdk.k_2) this.fourth, (MaxDebuggerAdUnitDetailActivity) activity);
    }

    @Override
    public Object create(ServiceContainer component) {
        // In the factory role all four fields are ServiceKeys for qualified executors; the fourth
        // must resolve to a ScheduledExecutorService.
        ServiceKey firstKey = (ServiceKey) this.first;
        ServiceKey secondKey = (ServiceKey) this.second;
        ServiceKey thirdKey = (ServiceKey) this.third;
        ServiceKey fourthKey = (ServiceKey) this.fourth;
        return new FirebaseAnalyticsComponent((FirebaseComponentHost) component.get(FirebaseComponentHost.class),
                component.getProvider(ProvidedService.class), (Executor) component.getQualified(firstKey),
                (Executor) component.getQualified(secondKey), (Executor) component.getQualified(thirdKey),
                (ScheduledExecutorService) component.getQualified(fourthKey));
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        com.applovin.impl.privacy.cmp.a_2.e((com.applovin.impl.privacy.cmp.a_2) this.first,
                (com.applovin.impl.privacy.cmp.a_2.a_3) this.second, (FormError) this.third, (g0_2) this.fourth, consentForm);
    }



    @Override
    public void a(d2_2 d2Var, j2 j2Var) {
        com.applovin.impl.k_2.c((com.applovin.impl.k_2) this.first, (com.applovin.impl.sdk.k_2) this.second,
                (com.applovin.impl.m_2) this.third, (com.applovin.impl.n_2) this.fourth, d2Var, j2Var);
    }

    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 container) {
        AppLovinAdServiceImpl.a((AppLovinAdServiceImpl) this.first, (AppLovinAdLoadListener) this.second,
                (JSONObject) this.third, (com.applovin.impl.t_2) this.fourth, container);
    }

    @Override
    public void a(com.applovin.impl.sdk.ad.b_2 container, String str) {
        com.applovin.impl.sdk.d_2.a((com.applovin.impl.sdk.d_2) this.first, (com.applovin.impl.sdk.d_2.a_2) this.second,
                (com.applovin.impl.sdk.c_2.a_2) this.third, (com.applovin.impl.t_2) this.fourth, container, str);
    }
