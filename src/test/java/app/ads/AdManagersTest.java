/*
 * Robolectric tests of the ad managers against AdsStandIn, which records requests and shown ads
 * and can be told to fail loads. They cover the interstitial frequency, retry back-off, banner
 * refresh, native ad replacement, the app-open ad's four-hour lifetime, and skipping ads after a
 * remove-ads purchase. Each test starts from reset singletons and drives time by idling the main
 * looper.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.android.billingclient.api.Purchase;

import D2.PurchaseResponseHelper;
import i1.BillingResultConstants;

import logging.Logger;

/**
 * Rules of the app's own ad managers, run against the Google Mobile Ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Idling after setup lets the activity's startup messages finish before AdsStandIn is
        // reset.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AdsStandIn.reset();
        // Clearing each singleton makes getInstance build a fresh manager, so one test's state
        // cannot leak into the next.
        AdaptiveBannerAdManager.instance = null;
        InterstitialAdManager.instance = null;
        AppOpenAdManager.instance = null;
        NativeAdManager.instance = null;
    }

    /**
     * Runs the main-looper tasks due within the given number of milliseconds; posted retries and
     * refreshes fire only through this.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void everyThirdSignificantEventShowsAnInterstitial() {
        InterstitialAdManager.getInstance(activity).loadAd(activity);
        idle(0);
        int[] shownAfterEvent = new int[7];
        for (int i = 0; i < 7; i++) {
            InterstitialAdManager.maybeShowInterstitial(activity);
            // The stand-in closes the ad at once and the next one loads.
            idle(100);
            shownAfterEvent[i] = AdsStandIn.shown.size();
        }
        // Ads are shown at events 1, 4 and 7, i.e. the first event and every third after it; the
        // count stays flat in between.
        assertEquals("[1, 1, 1, 2, 2, 2, 3]", java.util.Arrays.toString(shownAfterEvent));
    }

    @Test
    public void failedLoadsBackOffAndRetry() {
        // Banner: retries after 5, 10, 20, 40 and 80 s, then stops.
        LinearLayout container = new LinearLayout(activity);
        AdaptiveBannerAdManager banners = AdaptiveBannerAdManager.getInstance(activity);
        // 100 exceeds the number of requests the test makes, so every banner load here fails.
        AdsStandIn.failNextLoads = 100;
        banners.loadBanner(activity, container, "banner");
        idle(0);
        assertEquals(1, AdsStandIn.requests.size());
        long[] waits = {5000, 10000, 20000, 40000, 80000};
        for (int i = 0; i < waits.length; i++) {
            // Just before each wait elapses the count is unchanged; 100 ms later the retry
            // arrives. Waits double from 5 s, giving 6 requests in all.
            idle(waits[i] - 100);
            assertEquals(i + 1, AdsStandIn.requests.size());
            idle(100);
            assertEquals(i + 2, AdsStandIn.requests.size());
        }
        // After the fifth retry the manager stops: ten more minutes add no request.
        idle(600000);
        assertEquals(6, AdsStandIn.requests.size());

        // A banner that loads is shown in its container and reloaded every 30 s.
        AdsStandIn.failNextLoads = 0;
        banners.loadBanner(activity, container, "banner");
        idle(0);
        BannerAdHolder holder = banners.getState("banner");
        assertTrue(holder.displayed);
        assertSame(holder.adView, container.getChildAt(0));
        idle(30000);
        // Requests 7 and 8 are the new load and its first 30-second refresh; 9 is the second
        // refresh.
        assertEquals(8, AdsStandIn.requests.size());
        idle(30000);
        assertEquals(9, AdsStandIn.requests.size());

        // Interstitial: two failures, retried after 6 and 12 s, then loaded.
        AdsStandIn.requests.clear();
        AdsStandIn.failNextLoads = 2;
        InterstitialAdManager interstitials = InterstitialAdManager.getInstance(activity);
        interstitials.loadAd(activity);
        // At 5.9 s only the first, failed request has been made.
        idle(5900);
        assertEquals(1, AdsStandIn.requests.stream().filter("interstitial"::equals).count());
        // Second request at 6 s fails; the third, 12 s later (at 18 s), succeeds, so the ad is
        // set.
        idle(100 + 12000);
        assertEquals(3, AdsStandIn.requests.stream().filter("interstitial"::equals).count());
        assertNotNull(interstitials.interstitialAd);
    }

    @Test
    public void aShownNativeAdIsDestroyedWhenTheNextTakesItsPlace() {
        NativeAdManager natives = NativeAdManager.getInstance(activity);
        FrameLayout container = new FrameLayout(activity);
        List<NativeAd> destroyed = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each round puts a new ad in the state before show; the previously shown one must be
            // destroyed, so after round i exactly i ads are destroyed.
            natives.getState("native").nativeAd = new NativeAd() {
                @Override
                public void destroy() {
                    destroyed.add(this);
                }
            };
            natives.show(activity, container, "native");
            assertEquals(i, destroyed.size());
        }
        // Only the latest ad's view stays in the container.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void appOpenAdExpiresAfterFourHours() {
        AppOpenAdManager appOpen = AppOpenAdManager.getInstance(activity);
        appOpen.loadAd(activity);
        idle(0);
        AppOpenAd first = appOpen.appOpenAd;
        assertNotNull(first);

        // Loaded just under 4 h ago: it is shown; once closed the next one loads.
        appOpen.loadTimeMillis = Logger.now() - Duration.ofHours(4).minusMinutes(1).toMillis();
        appOpen.showAdIfAvailable(activity);
        idle(0);
        assertEquals(1, AdsStandIn.shown.size());
        assertSame(first, AdsStandIn.shown.get(0));
        // AdsStandIn closes the ad at once, which clears isShowing and triggers the next load.
        assertFalse(appOpen.isShowing);
        AppOpenAd stale = appOpen.appOpenAd;
        assertNotNull(stale);

        // Loaded more than 4 h ago: it is not shown; a fresh one is loaded and shown instead.
        appOpen.loadTimeMillis = Logger.now() - Duration.ofHours(4).plusMinutes(1).toMillis();
        int requests = AdsStandIn.requests.size();
        appOpen.showAdIfAvailable(activity);
        idle(0);
        // The fresh one, then the next one once it is closed.
        assertEquals(requests + 2, AdsStandIn.requests.size());
        assertEquals(2, AdsStandIn.shown.size());
        assertNotSame(stale, AdsStandIn.shown.get(1));
    }

    @Test
    public void interstitialIsSkippedOnceRemoveAdsIsBought() {
        InterstitialAdManager.getInstance(activity).loadAd(activity);
        idle(0);
        assertNotNull(InterstitialAdManager.instance.interstitialAd);

        // The test's own call makes the billing stand-in's owner paid; the app's listener stores it.
        PurchaseResponseHelper.handlePurchases(BillingResultConstants.OK, Collections.singletonList(new Purchase("{}")));
        for (int i = 0; i < 4; i++) {
            InterstitialAdManager.maybeShowInterstitial(activity);
            idle(100);
        }
        assertTrue(AdsStandIn.shown.isEmpty());
        // Only the initial load was requested: no ad was shown, so none was reloaded.
        assertEquals(1, AdsStandIn.requests.size());
    }
}
