/*
 * Caches native ads per ad unit id and puts them on screen. loadAd posts a NativeAdTimerTask when
 * native ads are enabled and the unit's flags allow a new load. show either inflates the cached ad
 * and binds it with populateNativeAdView, or, with nothing cached, saves the activity and
 * container and calls loadAd. AdConsent.nativeAdsEnabled is read before each load and rewritten
 * after each show, which ties later loads to MainActivity's selected page. destroyAd resets one
 * unit and drops its pending callbacks.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class NativeAdManager {

    public static volatile NativeAdManager instance;
    public final HashMap<String, NativeAdState> adStates = new HashMap<>(); // Per adUnitId state
    public final Handler mainHandler;
    public final Context appContext;

    public NativeAdManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first call builds the instance; its application context is kept, so the calling
     * activity is not held.
     */
    public static synchronized NativeAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Registers each child of the layout as its asset view, then fills it; each optional asset is
     * shown when present and set GONE when null.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // Each id must exist in native_ad_layout with the type it is cast to below, or the casts
        // and visibility calls throw.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setPriceView(adView.findViewById(R.id.ad_price));

        // The headline has no GONE branch; when it is null, the view keeps its inflated text.
        if (nativeAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (nativeAd.getBody() != null) {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        } else {
            adView.getBodyView().setVisibility(View.GONE);
        }

        if (nativeAd.getCallToAction() != null) {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            adView.getCallToActionView().setVisibility(View.GONE);
        }

        if (nativeAd.getIcon() != null) {
            adView.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        if (nativeAd.getAdvertiser() != null) {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        } else {
            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        if (nativeAd.getStarRating() != null) {
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        } else {
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        if (nativeAd.getStore() != null) {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        } else {
            adView.getStoreView().setVisibility(View.GONE);
        }

        if (nativeAd.getPrice() != null) {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        } else {
            adView.getPriceView().setVisibility(View.GONE);
        }

        // The media view is never hidden; when content is present it is bound, and a video gets a
        // listener that logs its end.
        if (nativeAd.getMediaContent() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

            if (nativeAd.getMediaContent().hasVideoContent()) {
                VideoController vc = nativeAd.getMediaContent().getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoEndListener());
            }
        }

        // Called last, once every asset view is registered and filled, so the SDK binds the ad to
        // those views.
        adView.setNativeAd(nativeAd);

    }



    /**
     * Creates and stores an empty state on first use; below API 24 the get-then-put is done by
     * hand.
     */
    public final NativeAdState getState(String adUnitId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return adStates.computeIfAbsent(adUnitId, k -> new NativeAdState());
        } else {
            NativeAdState state = adStates.get(adUnitId);
            if (state == null) {
                state = new NativeAdState();
                adStates.put(adUnitId, state);
            }
            return state;
        }
    }


    public final void loadAd(Context context, String adUnitId) {
        Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.loadAd() -> " + adUnitId);

        NativeAdState state = getState(adUnitId);


        // The global switch is checked before the state flags, so a disabled switch stops every
        // load; show sets it from the current page.
        if(!AdConsent.nativeAdsEnabled) {
            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.loadAd() -> AdsManager.isNativeAdvancedAdShown = false, skip loading");
            return;
        } else {
            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.loadAd() -> AdsManager.isNativeAdvancedAdShown = true, loading new ad");
        }

        // Example: right after a show, nativeAd is null, loading is false, and displayed and shown
        // are both true, so no case matches and a new load is allowed.
        if (state.loading
                || (state.nativeAd != null && !state.displayed)
                || (state.displayed && !state.shown)) {

            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.loadAd() -> Skip loading because ad already loaded or displayed.");
            return;
        }

        // The task is posted rather than run, so it executes on the main looper after this call
        // returns.
        NativeAdTimerTask nativeAdTimerTask = new NativeAdTimerTask(this, state, context, adUnitId);
        mainHandler.post(nativeAdTimerTask);
    }




    /**
     * Each cached ad is shown once, then leaves the cache, so the next show needs a fresh load; the
     * ad it replaces on show is destroyed.
     * With nothing cached, it records the activity and container and requests a load instead.
     */
    public final void show(Activity activity, FrameLayout container, String adUnitId) {
        Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.show() -> called for " + adUnitId);
        NativeAdState state = getState(adUnitId);

        try {

            // The references are saved only on this path, and loadAd may still return early
            // without loading.
            if (state.nativeAd == null) {
                Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.show() -> No cached ad, setting pending and loading for " + adUnitId);
                state.layoutRef = new WeakReference<>(container);
                state.activityRef = new WeakReference<>(activity);
                loadAd(activity, adUnitId);
                return;
            }

            NativeAd nativeAd = state.nativeAd;
            // The ad leaves the cache before inflation; if anything below throws, the catch clears
            // displayed and the next show starts a load.
            state.nativeAd = null;
            state.loading = false;
            state.displayed = true;
            state.shown = true;

            // The container supplies layout params, but the view is not attached until the old
            // views have been removed.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_ad_layout, container, false);
            populateNativeAdView(nativeAd, adView);
            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.show() -> Ad Displayed " + adUnitId);
            container.removeAllViews();
            container.addView(adView);
            // The previous ad is destroyed only after the new view has replaced it in the
            // container.
            if (state.shownAd != null) {
                state.shownAd.destroy();
            }
            state.shownAd = nativeAd;

            // Example: a show on MainActivity page 0, or in any other activity, sets the switch
            // false, so the next loadAd returns at once.
            if (activity instanceof MainActivity) {
                AdConsent.nativeAdsEnabled = ((MainActivity) activity).getSelectedPageIndex() == 1;
            } else {
                    AdConsent.nativeAdsEnabled = false;
            }
            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.show() -> AdsManager.isNativeAdvancedAdShown = " + AdConsent.nativeAdsEnabled);
            cancelDisplayCheckTimer(adUnitId);

        } catch (Exception e) {
            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.show() -> Exception while showing ad for " + adUnitId + ": " + e.getMessage());
            state.displayed = false;
        }
    }


    /**
     * Does nothing when no check task is pending.
     */
    public final void cancelDisplayCheckTimer(String adUnitId) {
        NativeAdState state = getState(adUnitId);
        if (state.displayCheckHandler != null && state.displayCheckTask != null) {
            Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.cancelDisplayCheckTimer() -> Canceling 15s display check timer for " + adUnitId);
            state.displayCheckHandler.removeCallbacks(state.displayCheckTask);
            state.displayCheckTask = null;
        }
    }

    /**
     * Frees the cached ad, clears loading, displayed and the weak references, and drops a pending
     * retry. shown and the retry fields keep their values.
     */
    public final void destroyAd(String adUnitId) {
        Log.i("SelraLorAppTAG", "NativeAdvancedAdManager.destroyAd() -> " + adUnitId);
        NativeAdState state = getState(adUnitId);
        if (state.nativeAd != null) {
            // Only the unshown cached ad is destroyed here; shownAd, the one on screen, is left in
            // place.
            state.nativeAd.destroy();
            state.nativeAd = null;
        }
        state.loading = false;
        state.displayed = false;
        state.activityRef = null;
        state.layoutRef = null;

        cancelDisplayCheckTimer(adUnitId);
        // Each state owns its retryHandler, so removing all of its callbacks touches no other ad
        // unit.
        state.retryHandler.removeCallbacksAndMessages(null);
    }
}
