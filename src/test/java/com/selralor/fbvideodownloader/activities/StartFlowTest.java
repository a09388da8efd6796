/*
 * Walks the whole start path: the splash forwards to onboarding, the slides end in Done, and Done
 * opens the main screen. Each activity is built from the intent its predecessor started, so extras
 * carry through as they would on a device. resetStart and nextStarted are public because
 * SplashScreenActivityTest reuses them. Start-up state lives in static fields that persist across
 * tests in one process, so it is cleared before each test.
 */
package com.selralor.fbvideodownloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.selralor.fbvideodownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.ads.AdConsent;
import app.ads.AppInitializationManager;
import app.browser.UrlDownloaderFragment;
import storage.AppStorage;

/** The start flow: launcher or share -> splash -> slides -> Done -> main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void setUp() {
        resetStart();
        // The host has a WebView (Robolectric reports none by default).
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
    }

    /** Process-wide start state the app keeps in statics. */
    public static void resetStart() {
        // These statics outlive any activity, so clearing them keeps one test's start-up state
        // from carrying into the next.
        AdConsent.instance = null;
        AdConsent.initializing = false;
        AdConsent.appOpenShown = false;
        AppInitializationManager.instance = null;
    }

    /** Lets the main looper run (with time passing) until `from` starts an activity. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        // Tries up to 100 rounds of 250 ms looper time, 25 simulated seconds in all. The short
        // real sleep lets background threads post their work.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("nothing started by " + from);
    }

    public static MainActivity openApp(Intent launch) throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent toHelp = nextStarted(splash);
        assertEquals(HelpActivity.class.getName(), toHelp.getComponent().getClassName());

        // The splash's intent is reused unchanged, so the link and the onboarding flag arrive as
        // sent.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, toHelp).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the slide titles, first and last, to confirm that two Next clicks reach the final
        // slide.
        assertEquals("Browse", firstText(help));
        help.nextButton.performClick();
        help.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your downloads", firstText(help));
        // Granting before Done makes Done forward straight away instead of requesting the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppStorage.api33Permissions);
        help.doneButton.performClick();
        Intent toMain = shadowOf(help).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Same wait as in MainActivityTest, up to about 2 s of wall time for the pager adapter,
        // then one simulated second for delayed tab work.
        for (int i = 0; i < 200 && main.pagerAdapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The title of the slide shown. */
    public static String firstText(HelpActivity help) {
        // Assumes the slide's first child is a TextView holding its title; any other layout throws
        // ClassCastException.
        ViewGroup slide = (ViewGroup) help.container.getChildAt(0);
        return ((TextView) slide.getChildAt(0)).getText().toString();
    }

    @Test
    public void launcherShowsSlidesThenThreeTabsAndBackAsksToExit() throws InterruptedException {
        MainActivity main = openApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Browser", tabs.getTabAt(0).getText().toString());
        assertEquals("URL Downloader", tabs.getTabAt(1).getText().toString());
        assertEquals("Downloads", tabs.getTabAt(2).getText().toString());
        assertEquals(0, main.viewPager.getCurrentItem());

        // Back on the main screen opens an exit popup instead of finishing.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        // The popup's icon view identifies this dialog as the exit popup.
        assertNotNull(exit.findViewById(R.id.iv_exit_popup_icon));
    }

    @Test
    public void sharedLinkEndsOnUrlTabWithTheLinkInItsField() throws InterruptedException {
        String link = "https://www.facebook.com/watch/?v=1234567890";
        // The link is surrounded by words; only the URL should reach the main screen.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this " + link + " !");

        MainActivity main = openApp(share);

        // The main intent's extra holds the bare link, which the splash extracted from the shared
        // sentence.
        assertEquals(link, main.getIntent().getStringExtra(main.getString(R.string.incoming_video)));
        assertEquals(1, main.viewPager.getCurrentItem());
        UrlDownloaderFragment page = (UrlDownloaderFragment) main.pagerAdapter.getCurrentFragment(main.viewPager);
        assertEquals(link, page.urlInput.getText().toString());
    }
}
