/*
 * Performs one banner load on the main thread. It sizes an anchored adaptive banner to the
 * container width and creates the AdView and its listener on first use. It then puts the view into
 * the holder's saved container, arms the 15 s display check and sends the request. run casts the
 * untyped fields back, so arguments must come in the order manager, state, activity, container, ad
 * unit id. An exception clears loading and is reported; a reload then comes only from the display
 * check, and only if it was posted before the failure.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selralor.fbvideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

import app.crash.ErrorReporter;

/**
 * Loads an adaptive banner into its container (kind 0). (Kinds 1, 2 and the default, SDK
 * internals, are kept out of the build in unbuilt/app/ads/AdTask.java.)
 */
public final class BannerLoadTask implements Runnable {

    public final Object manager;
    public final Object state;
    public final KeyEvent.Callback host;
    public final Object source;
    public final Object holder;

    public final int kind;

    /**
     * host is a KeyEvent.Callback, which Activity implements, so an Activity can be passed here
     * directly.
     */
    public BannerLoadTask(Object manager, Object state, KeyEvent.Callback host, Object source, Object holder, int kind) {
        this.manager = manager;
        this.state = state;
        this.host = host;
        this.source = source;
        this.holder = holder;
        this.kind = kind;
    }


    @Override
    public void run() {
        // Only kind 0 is handled; any other kind does nothing.
        switch (kind) {
            case 0:
                AdaptiveBannerAdManager m = (AdaptiveBannerAdManager) manager;
                BannerAdHolder s = (BannerAdHolder) state;
                Activity act = (Activity) host;
                LinearLayout container = (LinearLayout) source;
                String adUnitId = (String) holder;

                try {
                    // Set first so that a loadBanner call arriving meanwhile is skipped; it is
                    // cleared by the listener callbacks or by the catch below.
                    s.loading = true;

                    int widthPx = container.getWidth();
                    // A container that has not been laid out reports width 0, so the screen width
                    // is used instead.
                    if (widthPx <= 0) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        widthPx = metrics.widthPixels;
                    }

                    float density = act.getResources().getDisplayMetrics().density;
                    // Example: 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
                    int adWidthDp = (int) (widthPx / density);

                    // Create AdView if needed
                    if (s.adView == null) {
                        // A surviving AdView is reused with its listener and unit id; a fresh one
                        // is made only after a failure or the display check nulls it.
                        s.adView = new AdView(act);
                        s.adView.setAdUnitId(adUnitId);
                        s.adView.setAdListener(new BannerAdListener(s, m, adUnitId));
                    }


                    // Set adaptive size dynamically
                    if (s.adView.getAdSize() == null) {
                        // The size is set only while the view has none, so a later width change
                        // takes effect only when the view is recreated.
                        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidthDp);
                        s.adView.setAdSize(adSize);
                    }

                    // Attach to layout if needed
                    LinearLayout c = s.layoutRef != null ? s.layoutRef.get() : null;
                    // The saved weak reference is used here, not the container argument; if it was
                    // collected, attaching is skipped but the request still goes out.
                    if (c != null) {
                        c.removeAllViews();

                        // A view that still has a parent cannot be added to another, so it is
                        // detached from its old parent first.
                        if (s.adView.getParent() != null) {
                            ((ViewGroup) s.adView.getParent()).removeView(s.adView);
                        }

                        c.addView(s.adView);
                    }

                    // Start display-check timer before request
                    BannerAdHolder st = m.getState(adUnitId);
                    // The earlier check is cancelled before a new one is armed, so at most one
                    // check is pending per unit.
                    m.cancelDisplayCheckTimer(adUnitId);
                    st.reloadTask = new BannerRefreshRunnable(m, adUnitId, st, 1);
                    st.reloadHandler.postDelayed(st.reloadTask, 15000);

                    // Load ad
                    AdRequest adRequest;

                    // Only the unit id equal to the COLLAPSIBLE_BANNER_TOP_TAG string gets the
                    // collapsible extra with the value bottom.
                    if (Objects.equals(adUnitId, m.appContext.getString(R.string.COLLAPSIBLE_BANNER_TOP_TAG)))
                    {
                        Bundle extras = new Bundle();
                        extras.putString("collapsible", "bottom");

                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder().build();
                    }
                    s.adView.loadAd(adRequest);

                    Log.i("SelraLorAppTAG",
                            "AdaptiveBannerAdManager.loadBanner() -> Banner requested (anchored adaptive), widthDp="
                                    + adWidthDp + ", unit=" + adUnitId);

                } catch (Exception e) {
                    // Clearing loading lets the next loadBanner call proceed.
                    s.loading = false;
                    ErrorReporter.getInstance().report(e);
                    Log.e("SelraLorAppTAG", "AdaptiveBannerAdManager.loadBanner() -> exception: " + e.getMessage(), e);
                }


                break;

        }
    }
}
