/*
 * Two tests of how JsBridge handles page messages, reusing BrowserFragmentTest's helpers to open
 * the browser tab, pump the looper and read started services.
 */
package app.browser;

import static app.browser.BrowserFragmentTest.TAP;
import static app.browser.BrowserFragmentTest.bridge;
import static app.browser.BrowserFragmentTest.idle;
import static app.browser.BrowserFragmentTest.nextService;
import static app.browser.BrowserFragmentTest.startBrowserTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void shortIdStillOffersSdWithoutHdLookup() {
        BrowserFragment fragment = startBrowserTab();
        // Saved so the test can show that a short id makes the hidden WebView load nothing new.
        String hiddenBefore = org.robolectric.Shadows.shadowOf(MainActivity.hiddenWebView).getLastLoadedUrl();

        // With a 5-digit id the dialog hides the HD row and skips the HD lookup, yet SD still
        // downloads.
        bridge(fragment).onDataReceived(String.format(TAP, "98765"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.video_hd_option).getVisibility());
        assertEquals(hiddenBefore, org.robolectric.Shadows.shadowOf(MainActivity.hiddenWebView).getLastLoadedUrl());
        dialog.findViewById(R.id.video_sd_option).performClick();
        assertEquals("https://video.example/v/clip.mp4", nextService().getStringExtra("video_url"));
    }

    @Test
    public void newVideoDetectMessageIsIgnored() {
        BrowserFragment fragment = startBrowserTab();
        // The latest dialog before the message, possibly null; assertSame then shows that no new
        // dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();

        bridge(fragment).onDataReceived("{\"js_cb_tag\":\"new_video_detect\"}");
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(nextService());
    }
}
