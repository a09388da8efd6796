/*
 * Runs MainActivity, opens the URL tab and checks that its banner and native ad are requested and
 * placed in their containers. It then simulates the process returning to the foreground and checks
 * that one more ad is shown, and that it is an app-open ad. Singletons and AdsStandIn are reset
 * first, so only this test's requests are counted.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selralor.SelraLorApp;
import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The URL tab asks for its banner and its native ad and the Google Mobile Ads stand-in answers;
 * the app coming back to the foreground shows the app-open ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsShownTest {

    /**
     * Runs the main-looper tasks due within the given number of seconds.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void urlTabShowsItsAdsAndForegroundShowsTheAppOpenAd() {
        AdsStandIn.reset();
        AdaptiveBannerAdManager.instance = null;
        NativeAdManager.instance = null;
        AppOpenAdManager.instance = null;
        // As in a new process (earlier tests in this JVM may have cleared it).
        AdConsent.nativeAdsEnabled = true;
        // Gives Robolectric's shadowed WebView a current package before the activity creates its
        // WebViews.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pagerAdapter is set after setup() returns. The loop idles the main looper and sleeps 20
        // ms between checks, giving up after 100 tries (about 2 s).
        for (int i = 0; i < 100 && activity.pagerAdapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // Page 1 is the URL tab, whose fragment asks for the banner and the native ad.
        activity.viewPager.setCurrentItem(1);
        // Two seconds let the posted ad loads complete and their views attach.
        idle(2);

        String bannerUnit = activity.getString(R.string.adaptive_banner_url_downloader_id);
        assertTrue(AdsStandIn.requests.contains(bannerUnit));
        assertTrue(AdsStandIn.requests.contains(activity.getString(R.string.native_ad_url_downloader_id)));
        LinearLayout bannerContainer = activity.findViewById(R.id.url_banner_container);
        FrameLayout nativeFrame = activity.findViewById(R.id.native_ad_frame);
        assertEquals(1, bannerContainer.getChildCount());
        assertTrue(bannerContainer.getChildAt(0) instanceof AdView);
        assertTrue(AdaptiveBannerAdManager.getInstance(activity).getState(bannerUnit).displayed);
        assertEquals(1, nativeFrame.getChildCount());
        assertTrue(nativeFrame.getChildAt(0) instanceof NativeAdView);

        // The process comes back to the foreground (ProcessLifecycleOwner's ON_START).
        int shown = AdsStandIn.shown.size();
        ((SelraLorApp) activity.getApplication()).onStart(ProcessLifecycleOwner.get());
        idle(2);
        // Exactly one new ad is shown after returning to the foreground.
        assertEquals(shown + 1, AdsStandIn.shown.size());
        assertTrue(AdsStandIn.shown.get(shown) instanceof AppOpenAd);
    }
}
