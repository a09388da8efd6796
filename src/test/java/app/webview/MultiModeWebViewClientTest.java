/*
 * Exercises the browser tab's WebViewClient directly. The first test feeds it requests built by
 * the request helper and checks each routing choice. Video redirect links open the download
 * dialog, watch and logout links are rewritten and loaded, the site's own pages load in place, and
 * other hosts go to an outside activity. The second test reports a host-lookup error, then checks
 * that the tab reloads exactly once when ConnectivityProbe.checkUrl starts answering, clearing its
 * watch and check fields.
 */
package app.webview;

import static app.browser.BrowserFragmentTest.idle;
import static app.browser.BrowserFragmentTest.nextService;
import static app.browser.BrowserFragmentTest.startBrowserTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.selralor.fbvideodownloader.R;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.browser.BrowserFragment;

@RunWith(RobolectricTestRunner.class)
public class MultiModeWebViewClientTest {

    /**
     * Builds a minimal main-frame GET request with a user gesture and no headers, enough for
     * shouldOverrideUrlLoading to route on its URL.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void mode1NavigationRules() {
        BrowserFragment fragment = startBrowserTab();
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();

        // a video link opens the video dialog with the decoded direct URL and no HD row
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, request(
                "https://m.facebook.com/video_redirect/?src=https%3A%2F%2Fvideo.example%2Fv%2Fclip.mp4&source=feed")));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.video_hd_option).getVisibility());
        dialog.findViewById(R.id.video_sd_option).performClick();
        assertEquals("https://video.example/v/clip.mp4", nextService().getStringExtra("video_url"));

        // a watch link is rewritten to the mobile video page
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, request("https://www.facebook.com/watch/?v=4242")));
        // True means the client took over and loaded the rewritten URL itself, keeping v=4242.
        assertEquals("https://m.facebook.com/video/video.php?v=4242", shadowOf(fragment.webView).getLastLoadedUrl());

        // the site's own pages load in place; logout comes back to the start page
        assertFalse(client.shouldOverrideUrlLoading(fragment.webView, request("https://m.facebook.com/groups/")));
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, request("https://m.facebook.com/logout.php?h=1")));
        // The next parameter points back to the mobile start page.
        assertEquals("https://m.facebook.com/logout.php?h=1&next=https://m.facebook.com/", shadowOf(fragment.webView).getLastLoadedUrl());

        // another site leaves the app
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, request("https://news.example/story")));
        // The other host is handed to an activity started from MainActivity, with the unchanged
        // URL as its data.
        assertEquals("https://news.example/story", shadowOf(fragment.mainActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineErrorReloadsWhenTheConnectionIsBack() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        // The probe therefore fails until the mock server takes that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // checkUrl is static, so its previous value is saved and restored in finally to keep it
        // from leaking into other tests.
        String startUrl = ConnectivityProbe.checkUrl;
        ConnectivityProbe.checkUrl = "http://127.0.0.1:" + port + "/";
        BrowserFragment fragment = startBrowserTab();
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();

        // A host-lookup error is the offline case that must start the connectivity watch.
        client.onReceivedError(fragment.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://m.facebook.com/");
        // The probe runs off the main thread, so the loop sleeps in real time and idles the looper
        // until the watch is set. It gives up after 100 rounds of 20 ms (about 2 s).
        for (int i = 0; i < 100 && fragment.connectivityWatch == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(fragment.connectivityWatch);
        // No reload may happen while the probe URL is unreachable.
        assertEquals(0, shadowOf(fragment.webView).getReloadInvocations());

        MockWebServer server = new MockWebServer();
        // A single 204 reply is queued for the probe request once the server is listening.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start(port);
        try {
            // The loop allows up to 300 rounds of 20 ms (about 6 s) for the watch to clear. After
            // that the tab must have reloaded exactly once and released both the watch and the
            // check.
            for (int i = 0; i < 300 && fragment.connectivityWatch != null; i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(1, shadowOf(fragment.webView).getReloadInvocations());
            assertNull(fragment.connectivityWatch);
            assertNull(fragment.connectivityCheck);
        } finally {
            server.shutdown();
            ConnectivityProbe.checkUrl = startUrl;
        }
    }
}
