/*
 * Tests the main screen's handling of incoming intents, the path taken when no WebView is
 * installed, and the rules for showing the rate prompt. getIntentHandlerIndex maps an intent to a
 * tab: 1 is the URL tab, 2 is Downloads and -1 means nothing to do. The rate tests seed counters
 * in the "appirater" preferences before each start and read back what the launch wrote. setUp
 * makes a WebView appear installed so that normal start-up runs.
 */
package com.selralor.fbvideodownloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.Consumer;

import app.browser.UrlDownloaderFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One day in milliseconds: 86400 s × 1000 = 86,400,000.
     */
    private static final long DAY = 86400L * 1000L;

    @Before
    public void setUp() {
        // An empty PackageInfo is enough for the WebView to count as installed; one test below
        // sets null to take the other path.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void getIntentHandlerIndexSendsLinksToTheUrlTabAndPicksToDownloads() {
        MainActivity main = start();
        String fb = "https://www.facebook.com/watch/?v=7";
        // A null intent, a share whose text is not a Facebook link, and an incoming_video pointing
        // elsewhere all give -1.
        assertEquals(-1, main.getIntentHandlerIndex(null));
        assertEquals(1, main.getIntentHandlerIndex(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, fb)));
        assertEquals(-1, main.getIntentHandlerIndex(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")));
        assertEquals(1, main.getIntentHandlerIndex(new Intent(Intent.ACTION_MAIN).putExtra("incoming_video", fb)));
        assertEquals(-1, main.getIntentHandlerIndex(new Intent(Intent.ACTION_MAIN).putExtra("incoming_video", "https://example.com/a")));
        // A VIEW intent is routed by its data URI, and the mobile Facebook host counts as well.
        assertEquals(1, main.getIntentHandlerIndex(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/story.php?id=1"))));
        // A content pick is sent to the Downloads tab (index 2) rather than the URL tab.
        assertEquals(2, main.getIntentHandlerIndex(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")));
        assertEquals(-1, main.getIntentHandlerIndex(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void aLinkSharedWhileRunningOpensOnTheUrlTab() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Polls for up to 200 rounds, about 2 s of wall time, because the adapter only appears
        // after work that idling the looper alone does not finish; the sleep gives other threads
        // time.
        for (int i = 0; i < 200 && main.pagerAdapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String link = "https://www.facebook.com/watch/?v=99";
        // newIntent delivers the share to the running activity, the onNewIntent path, rather than
        // creating a new one.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link));
        // One simulated second lets the delayed steps that switch the tab and fill the field run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, main.viewPager.getCurrentItem());
        UrlDownloaderFragment page = (UrlDownloaderFragment) main.pagerAdapter.getCurrentFragment(main.viewPager);
        assertEquals(link, page.urlInput.getText().toString());
        // The index is reset to -1 after handling, so the same link is not applied again later.
        assertEquals(-1, main.intentHandlerIndex);
    }

    @Test
    public void withoutAWebViewOnlyTheNotInstalledDialogShowsAndOkCloses() {
        // A null package means no WebView, which overrides the default from setUp.
        ShadowWebView.setCurrentWebViewPackage(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(com.selralor.fbvideodownloader.R.string.webview_package_not_installed_label),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The pager is never set up on this path, so the dialog is the only UI shown.
        assertNull(main.viewPager);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    private static SharedPreferences rate() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.selralor.fbvideodownloader.appirater", 0);
    }

    /** Starts the main screen over the given rate counters; returns the rate dialog if it shows. */
    private static Dialog ratePrompt(Consumer<SharedPreferences.Editor> counters) {
        // Clearing first means each call starts from exactly the counters given and nothing left
        // from an earlier call.
        rate().edit().clear().commit();
        SharedPreferences.Editor editor = rate().edit();
        counters.accept(editor);
        editor.commit();
        // Resetting ensures getLatestDialog can only return a dialog created by this start.
        ShadowDialog.reset();
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was created but is not showing counts as no prompt.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void ratePromptShowsAfterFiveLaunchesAndThreeDaysOrTenEventsUnlessDeclinedRemindedOrAdFree() {
        long now = System.currentTimeMillis();
        // Empty counters: the launch writes launch_count 1 and a first-launch time, with no
        // prompt.
        assertNull(ratePrompt(e -> { }));
        assertEquals(1L, rate().getLong("launch_count", 0));
        assertTrue(rate().getLong("date_firstlaunch", 0) > 0);

        // A stored 4 becomes the fifth launch, but no day has passed since the first, so there is
        // no prompt.
        assertNull(ratePrompt(e -> e.putLong("launch_count", 4).putLong("date_firstlaunch", now)));
        // Four days have passed, but 3 becomes only the fourth launch.
        assertNull(ratePrompt(e -> e.putLong("launch_count", 3).putLong("date_firstlaunch", now - 4 * DAY)));
        // Five launches plus 10 events show the prompt on the same day, with no waiting time
        // needed.
        assertTrue(ratePrompt(e -> e.putLong("launch_count", 4).putLong("date_firstlaunch", now)
                .putLong("event_count", 10)) != null);
        // A reminder pressed one day ago suppresses a prompt that would otherwise qualify.
        assertNull(ratePrompt(e -> e.putLong("launch_count", 9).putLong("date_firstlaunch", now - 9 * DAY)
                .putLong("date_reminder_pressed", now - DAY)));
        assertNull(ratePrompt(e -> e.putLong("launch_count", 9).putLong("date_firstlaunch", now - 9 * DAY)
                .putBoolean("dontshow", true)));
        // With dontshow set, the launch count stays at the stored 9, so the launch is not counted.
        assertEquals(9L, rate().getLong("launch_count", 0));

        // A purchase flag in a separate preferences file also suppresses the prompt. It is cleared
        // afterwards so the remaining cases are unaffected.
        RuntimeEnvironment.getApplication().getSharedPreferences("billing_prefs", 0).edit().putBoolean("remove_ads", true).commit();
        assertNull(ratePrompt(e -> e.putLong("launch_count", 9).putLong("date_firstlaunch", now - 9 * DAY)));
        RuntimeEnvironment.getApplication().getSharedPreferences("billing_prefs", 0).edit().clear().commit();

        AlertDialog dialog = (AlertDialog) ratePrompt(e -> e.putLong("launch_count", 4).putLong("date_firstlaunch", now - 4 * DAY));
        // The neutral button (remind later) stores the current time and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rate().getLong("date_reminder_pressed", 0) >= now);
        assertFalse(dialog.isShowing());
        // A reminder three days old no longer blocks the prompt.
        assertTrue(ratePrompt(e -> e.putLong("launch_count", 9).putLong("date_firstlaunch", now - 9 * DAY)
                .putLong("date_reminder_pressed", now - 3 * DAY)) != null);
    }
}
