/*
 * Runs one interstitial placement through an integer state held in state: 1 idle, 2 mediated load
 * running, 3 load accepted, 4 preload scheduled, 5 or 6 showing, and 7 showing with a preload
 * queued. prepare binds the activity and calls preload. preload either defers itself through
 * handler while a rate-limiter delay remains, starts a mediated load on a background thread, or
 * falls back to loadWithReason. show checks the state and the limiters, loads on demand when
 * needed and posts a ShowInterstitialTask. onInterstitialDismissed returns the builder to idle and
 * preloads again when one was queued. The two static limiters are shared by all builders and keyed
 * by ad id.
 */
package app.appbrain;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.callbacks2.AdId;
import api.InterstitialListener;
import api.WrappedListener;
import limits.RateLimiter;
import mediation.InterstitialLoadTask;
import app.mediation.MediatedInterstitial;
import mediation.MediationConfig;
import mediation.MediationLog;
import proto.AdRequest;
import proto.ShowReason;
import text.StringUtil;
import util.BackgroundExecutor;
import util.MainThread;
import util.Utils;

public final class InterstitialBuilder {
    /**
     * loadWithReason records its skips and loads here per ad id. Its delayFor is one of the two
     * waits that preload and show combine.
     */
    public static final RateLimiter loadLimiter;
    /**
     * Only delayFor is read from this limiter. preload and show use whichever of the two limiter
     * delays is larger.
     */
    public static final RateLimiter loadLog_;
    public Activity activity;
    public WrappedListener listener;
    public final AdRequest adRequest;
    public final InterstitialListener callback;
    public MediatedInterstitial currentAd;
    /**
     * The current options. loadWithReason may replace them with a copy that carries a reason in
     * its extras. preload and an unpreloaded show restore initialPlacement.
     */
    public InterstitialOptions placement;
    public final PreloadTask preloadTask;
    /**
     * Set when preload begins and zeroed by an unpreloaded show. Its value is passed to
     * ShowPolicy.canShow.
     */
    public long lastLoadTime;
    public final Handler handler;
    public final InterstitialOptions initialPlacement;
    public final boolean preloadEnabled;
    public int state;
    /**
     * Set by every preload call. onInterstitialDismissed reads it to decide whether a show from
     * state 6 should trigger a new preload.
     */
    public boolean adPreloaded;

    static {
        loadLimiter = new RateLimiter(4);
        loadLog_ = new RateLimiter(4);
    }

    public InterstitialBuilder(InterstitialOptions placement, AdRequest request, InterstitialListener callback, boolean preload) {
        this.handler = new Handler(Looper.getMainLooper());
        // This is the single scheduled-preload runnable. setState cancels it through handler.
        this.preloadTask = new PreloadTask(this, 0);
        this.state = 1;
        this.initialPlacement = placement;
        this.placement = placement;
        this.adRequest = request;
        this.callback = callback;
        this.preloadEnabled = preload;
    }

    /**
     * Utils.check rejects a context whose activity differs from the one already bound.
     */
    public final synchronized void prepare(Context context) {
        Activity activity = MainThread.getActivity(context);
        Utils.check(this.activity == null || this.activity == activity, "InterstitialBuilder used with multiple activities");
        this.activity = activity;
        preload();
    }

    /**
     * Whether to load depends on a check against adRequest. Either way the ad is reset, and when a
     * callback exists a PreloadTask is posted to the main thread to report the outcome.
     */
    public final boolean loadWithReason(String reason) {
        boolean shouldLoad = androidx.fragment.app.o0_2.f("last_intload_time", adRequest);
        InterstitialListener listener0 = this.callback;
        if (!shouldLoad) {
            // On refusal the builder goes back to idle, and the skip is recorded against the ad
            // id.
            this.setState(1);
            this.resetAd();
            loadLimiter.recordSkip(this.placement.adId);
            if (listener0 != null) {
                MainThread.post(new PreloadTask(this, 2));
            }
            return false;
        } else {
            // State 3 lets show proceed without loading again.
            this.setState(3);
            this.resetAd();
            // The reason is appended to extras with "&", unless extras already contains it as a
            // substring. For example, "a=1" plus "not_preloaded" gives "a=1&not_preloaded".
            if (!TextUtils.isEmpty(reason)) {
                String action = this.placement.extras;
                if ((action == null) || (!action.contains(reason))) {
                    InterstitialOptions placement2 = this.placement;
                    if (!TextUtils.isEmpty(placement2.extras))
                        reason = new StringBuilder().append(this.placement.extras).append("&").append(reason).toString();
                    // The copy keeps the type, theme, screen type and ad id. It lasts until
                    // preload or an unpreloaded show restores initialPlacement.
                    placement = new InterstitialOptions(placement2, reason);
                }
            }
            loadLimiter.recordLoad(this.placement.adId);
            if (listener0 != null)
                MainThread.post(new PreloadTask(this, 1));
            return true;
        }
    }

    /**
     * Dismissals are ignored unless they come from the current listener. resetAd replaces that
     * listener, so events from a destroyed ad are dropped.
     */
    public final synchronized boolean onInterstitialDismissed(WrappedListener wrappedListener) {
        if (wrappedListener != listener) {
            return false;
        }

        if (!isShowing()) {
            Utils.reportError("Unexpected state in onInterstitialDismissed: ".concat(StringUtil.stateName(this.state)));
            return false;
        }
        int previousState = state;
        setState(1);
        // From state 7, where a preload was queued during the show, the builder preloads. From
        // state 6 it preloads only if adPreloaded is set. From state 5, or from state 6 without
        // adPreloaded, it only returns to idle.
        if (previousState != 7) {
            if (previousState != 6 || !adPreloaded) {
                return true;
            }
            Log.println(5, "AppBrain",
                    "Preloaded InterstitialBuilder is being reused unpreloaded, forcing preload now.");
        }
        preload();
        return true;
    }

    public final void resetAd() {
        // A fresh listener on each reset makes onInterstitialDismissed ignore the previous one.
        // The old ad is destroyed before its reference is cleared.
        this.listener = new WrappedListener(3, this);

        MediatedInterstitial currentAd = this.currentAd;
        if (currentAd != null) {
            currentAd.destroy();
            this.currentAd = null;
        }
    }

    public final boolean isShowing() {
        return (state == 5) || (state == 6) || (this.state == 7);
    }

    /**
     * Every state change cancels a pending scheduled preload. For that reason preload calls
     * setState(4) before postDelayed, so its own post is not cancelled.
     */
    public final void setState(int paramInt) {
        handler.removeCallbacks(preloadTask);
        this.state = paramInt;
    }

    public final void preload() {
        this.adPreloaded = true;
        int interstitialState = this.state;
        // A preload request arriving in these states is dropped.
        if ((interstitialState == 2) || (interstitialState == 3) || (interstitialState == 4) || (interstitialState == 7)) {
            Log.println(5, "AppBrain", "Interstitial already preloaded, ignoring preload");
        } else if ((interstitialState == 5) || (interstitialState == 6)) {
            Log.println(4, "AppBrain", "Interstitial is showing, preload is scheduled for when interstitial is closed.");
            // A preload requested while an ad is showing is deferred to dismissal through state 7.
            this.setState(7);
        } else {
            // The larger limiter delay wins. For example, 0 ms and 3000 ms schedule a preload in
            // 3.0 sec. PreloadTask action 0 then calls preload again from state 1.
            long millis = Math.max(loadLimiter.delayFor(this.placement.adId), loadLog_.delayFor(this.placement.adId));
            if (millis > 0L) {
                Log.println(4, "AppBrain", new StringBuilder().append("Scheduling preload in ").append(millis / 1000.0).append(" sec.").toString());
                this.setState(4);
                this.handler.postDelayed(this.preloadTask, millis);
                return;
            }
            this.lastLoadTime = System.currentTimeMillis();
            InterstitialOptions newP = this.placement;
            AdId adId = InterstitialOptions.resolveAdId(newP.adId);
            // initialPlacement is restored here, dropping any copy that loadWithReason extended
            // with a reason.
            this.placement = this.initialPlacement;
            // A mediated load runs only when this builder has preload enabled and the mediation
            // config enables the resolved ad id. Otherwise loadWithReason(null) decides straight
            // away.
            if (this.preloadEnabled && MediationConfig.instance.isEnabled(adId)) {
                setState(2);
                resetAd();
                Activity temActivity = this.activity;
                WrappedListener listener0 = this.listener;
                MediationLog temLoadLogObj = MediationLog.getInstance();
                String s = temLoadLogObj.newRequestId(adId, 1);
                MediatedInterstitial ad = new MediatedInterstitial(temActivity, adId, s, listener0);
                this.currentAd = ad;
                // The load runs on the background executor while the state stays 2. show refuses
                // to show in state 2.
                BackgroundExecutor.instance.execute(new InterstitialLoadTask(ad, 0));
            } else {
                loadWithReason(null);
            }
        }
    }

    /**
     * show returns false while a preload is pending (state 2 or 4), while an ad is showing, or
     * while a limiter delay remains. Otherwise it loads on demand unless the state is 3, and only
     * then posts the show task.
     */
    public final synchronized boolean show(Context context, AdRequest adRequest, double prob, ShowReason reason) {
        boolean result = true;
        Activity activity = MainThread.getActivity(context);
        Utils.check(this.activity == null || this.activity == activity, "InterstitialBuilder used with multiple activities");
        this.activity = activity;
        if ((this.state != 2) && (this.state != 4)) {
            if (isShowing()) {
                Log.println(4, "AppBrain", "Interstitial is already showing.");
                result = false;
            } else {
                long delay = Math.max(loadLimiter.delayFor(this.placement.adId), loadLog_.delayFor(this.placement.adId));
                if (delay > 0L) {
                    Log.println(4, "AppBrain", new StringBuilder().append("Interstitial will be ready again in ").append(delay / 1000.0).append(" sec.").toString());
                    result = false;
                } else {
                    // On an unpreloaded show, the placement is reset, lastLoadTime is set to 0 so
                    // that ShowPolicy sees 0, and the load runs with "not_preloaded" appended to
                    // the extras.
                    boolean preloaded = state == 3;

                    if (!preloaded) {
                        Log.println(4, "AppBrain", "Interstitial is not yet preloaded. Preloading now.");
                        placement = initialPlacement;
                        lastLoadTime = 0;
                        result = loadWithReason("not_preloaded");
                    }

                    if (result) {
                        Utils.check(listener != null, "Wrapped listener should always be initialized");

                        // ShowPolicy is consulted only when no mediated ad is held.
                        result = (currentAd != null) || ShowPolicy.instance.canShow(adRequest, lastLoadTime);
                        if (result) {
                            // State 5 marks a show that was already loaded, and state 6 marks an
                            // on-demand show. onInterstitialDismissed uses this difference.
                            setState((preloaded) ? 5 : 6);
                            Activity da = this.activity;
                            boolean hasRequest = adRequest != null;
                            InterstitialOptions locPlacement = this.placement;
                            WrappedListener locCallback = listener;
                            MediatedInterstitial adRef = currentAd;
                            ShowInterstitialTask showInterstitialTask = new ShowInterstitialTask(da, hasRequest, locPlacement, locCallback, adRef, prob, reason);
                            MainThread.post(showInterstitialTask);
                        }
                    }
                }
            }
        } else {
            Log.println(4, "AppBrain", "Interstitial is still preloading.");
            result = false;
        }

        return result;
    }
}
