/*
 * Tests how the splash forwards to onboarding. handleIntent turns a launcher or share intent into
 * a HelpActivity intent carrying "shouldStartActivity" and the extracted link in "incoming_video".
 * The second test covers the fallback timer used when ads start-up never answers, and checks that
 * the timer does not run while the splash is paused. setUp clears the static start-up state
 * through StartFlowTest.resetStart.
 */
package com.selralor.fbvideodownloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.ads.AdConsent;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        StartFlowTest.resetStart();
    }

    /** What handleIntent starts for the splash's intent (null: nothing). */
    private static Intent forwarded(Intent launch) {
        // Only create() runs, and the test calls handleIntent itself, so the first started intent
        // is the one under test.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).create().get();
        splash.handleIntent();
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /**
     * Asserts the target activity and the flag, then returns the link, which may be null.
     */
    private static String link(Intent toHelp) {
        assertEquals(HelpActivity.class.getName(), toHelp.getComponent().getClassName());
        assertTrue(toHelp.getBooleanExtra("shouldStartActivity", false));
        return toHelp.getStringExtra("incoming_video");
    }

    @Test
    public void handleIntentOpensOnboardingWithTheSharedLink() {
        // A plain launch still opens onboarding, just without a link.
        assertNull(link(forwarded(new Intent(Intent.ACTION_MAIN))));
        // A text that is a URL goes on as it is, even a non-https one.
        assertEquals("http://fb.watch/abc/", link(forwarded(share("http://fb.watch/abc/"))));
        // Otherwise the first https link in the text.
        assertEquals("https://www.facebook.com/u/videos/1", link(forwarded(share(
                "Watch https://www.facebook.com/u/videos/1 and https://example.com/2"))));
        // Share text with no https link still forwards, with a null link.
        assertNull(link(forwarded(share("no link in here"))));
        // Other actions start nothing.
        assertNull(forwarded(new Intent(Intent.ACTION_VIEW)));
    }

    @Test
    public void withoutAnAnswerFromAdsTheSplashForwardsAfterAboutTenSecondsButNotWhilePaused() {
        // Ads start-up is under way and never answers.
        AdConsent.getInstance(RuntimeEnvironment.getApplication()).isInitializing.set(true);
        // Both the instance flag and the static flag are set, so the splash sees start-up as
        // running and waits for an answer that never comes.
        AdConsent.initializing = true;
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        SplashScreenActivity splash = controller.get();

        // Five seconds is below the timeout, so nothing starts yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // While paused, 30 simulated seconds pass without a forward and without finishing.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        controller.resume();
        // The 5 s before the pause plus 6 s after resuming make 11 s of running time, past the
        // roughly ten-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(HelpActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
