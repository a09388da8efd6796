/*
 * Checks both orders in which the HD URL lookup and the user's HD click can meet in a browser tab,
 * using the BrowserFragmentTest helpers. A page result that arrives first is held until the HD
 * button is pressed, then downloaded. An HD click that comes first and then gets the result "null"
 * shows a no-HD toast and starts nothing.
 */
package app.player;

import static app.browser.BrowserFragmentTest.HIDDEN_PAGE;
import static app.browser.BrowserFragmentTest.TAP;
import static app.browser.BrowserFragmentTest.bridge;
import static app.browser.BrowserFragmentTest.idle;
import static app.browser.BrowserFragmentTest.nextService;
import static app.browser.BrowserFragmentTest.startBrowserTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selralor.fbvideodownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.BrowserFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlCallbackTest {

    @Test
    public void hdFoundBeforeTheHdClickDownloadsAtOnce() {
        BrowserFragment fragment = startBrowserTab();
        // A tap message for a 15-digit video id, sent through the page bridge, opens the video
        // dialog once the looper idles.
        bridge(fragment).onDataReceived(String.format(TAP, "123456789012345"));
        idle();
        // This callback is a new instance with no reference to the fragment, so its result reaches
        // the dialog through state held outside it. No download may start yet.
        new VideoUrlCallback().onReceiveValue(HIDDEN_PAGE);
        assertNull(nextService());

        ShadowDialog.getLatestDialog().findViewById(R.id.video_hd_option_button).performClick();
        assertEquals("https://video.example/v/clip_hd.mp4", nextService().getStringExtra("video_url"));
    }

    @Test
    public void pageWithoutHdSaysSoAndDownloadsNothing() {
        BrowserFragment fragment = startBrowserTab();
        bridge(fragment).onDataReceived(String.format(TAP, "123456789012345"));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.video_hd_option_button).performClick();

        // The string "null" is what a WebView evaluateJavascript callback receives when the script
        // yields null or undefined.
        new VideoUrlCallback().onReceiveValue("null");
        assertNull(nextService());
        assertEquals("this video does not have HD version, download the standard version instead", ShadowToast.getTextOfLatestToast());
    }
}
