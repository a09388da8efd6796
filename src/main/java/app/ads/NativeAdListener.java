package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.impl.d2_2;
import com.applovin.impl.g0_2;
import com.applovin.impl.j2;
import com.applovin.impl.k2_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.ref.Reference;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import app.analytics.FirebaseAnalyticsComponent;
import app.container.ServiceContainer;
import app.core.FirebaseComponentHost;
import app.di.InstanceFactory;
import app.di.ServiceKey;
import app.platform.ProvidedService;
import app.crash.ErrorReporter;

/**
 * One class serves several listener roles. What first to fourth hold depends on the role an
 * instance was built for, and each method casts them to that role's types. Calling a method of
 * another role fails with ClassCastException.
 */
public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener, com.applovin.impl.d_2.b_2, k2_2.a_2,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, com.applovin.impl.sdk.d_2.a_2,
        com.applovin.impl.sdk.c_2.c_3, InstanceFactory {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public NativeAdListener(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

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
    public void onNativeAdLoaded(NativeAd ad) {
        // In the native-ad role the fields are manager, ad unit id, NativeAdState and context, in
        // the order NativeAdTimerTask passes them.
        NativeAdManager manager = (NativeAdManager) this.first;
        String adUnitId = (String) this.second;
        NativeAdState holder = (NativeAdState) this.third;
        Context context = (Context) this.fourth;

        Log.i("MediaAppTAG", "NativeAdvancedAdManager.onNativeAdLoaded for " + adUnitId);

        // The previous ad is destroyed before being replaced, so it is not left unreleased.
        if (holder.nativeAd != null) holder.nativeAd.destroy();

        holder.nativeAd = ad;
        holder.loading = false;
        // A new ad starts as not displayed for the 15 s check, and its retry state resets to 5000
        // ms.
        holder.displayed = false;
        holder.retryCount = 0;
        holder.retryDelayMs = 5000L;
        FrameLayout layout;
        Activity activity;

        // Cleared on every load. The display check sets it to true again when MainActivity is on
        // page 1.
        AdConsent.adsEnabled = false;

        Log.i("MediaAppTAG", "NativeAdvancedAdManager.loadAd().onAdLoaded() -> AdsManager.isNativeAdvancedAdShown = false");

        Reference layoutRef = holder.layoutRef;
        // A view that asked for an ad while none was ready is served now, unless its activity is
        // finishing. Both references are cleared either way, so the view is served at most once.
        if (layoutRef != null && holder.activityRef != null) {
            layout = (FrameLayout) layoutRef.get();
            activity = (Activity) holder.activityRef.get();
            // Show the ad in the view that was waiting for it
            if (activity != null && layout != null && !activity.isFinishing()) {
                manager.show(activity, layout, adUnitId);
            }

            holder.layoutRef = null;
            holder.activityRef = null;
        }

        NativeAdState holder2 = manager.getState(adUnitId);
        // Any earlier check for this unit is cancelled, so only one 15 s check is pending at a
        // time.
        manager.cancelDisplayCheckTimer(adUnitId);

        try {
            Log.i("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Starting 15s display check timer for " + adUnitId);
            NativeAdTimerTask task = holder2.displayCheckTask = new NativeAdTimerTask(manager, adUnitId, holder2, context);
            // The check fires after 15000 ms. A failure to schedule it is reported but does not
            // undo the load.
            holder2.displayCheckHandler.postDelayed(task, 15000L);

        } catch (Exception e_) {
            e_.printStackTrace();
            Log.e("MediaAppTAG", "NativeAdvancedAdManager.startDisplayCheckTimer() -> Exception = " + e_);
            ErrorReporter.getInstance().report(e_);
        }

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
}
