/*
 * Robolectric tests of the link tab, tab 1. startUrlTab starts MainActivity with a given intent,
 * switches to tab 1 and moves the looper clock past the buttons' tap guard. Tests type a link and
 * press load, then feed pageLoaded a page script in the form evaluateJavascript would return it.
 * The fragment answers with one of its dialogs: download (SD, HD, stream), invalid link, retry or
 * timeout. Between loads, tests set lastRequestTime or lastExtractTime to zero so the wall-clock
 * throttles do not drop the next request.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.selralor.fbvideodownloader.services.DownloadService;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UrlDownloaderFragmentTest {

    static final String LINK = "https://www.facebook.com/watch/?v=1051";
    static final String SD = "https://video.example/v/clip_sd.mp4?tag=sd%2B";
    static final String HD = "https://video.example/v/clip_hd.mp4?tag=hd";
    /** The desktop page's video script (slashes and the percent sign escaped as the site does). */
    static final String PAGE = "{\"require\":[[\"ScheduledServerJS\",\"handle\",null,[{\"video\":{"
            + "\"browser_native_sd_url\":\"https:\\/\\/video.example\\/v\\/clip_sd.mp4?tag=sd\\u00252B\","
            + "\"browser_native_hd_url\":\"https:\\/\\/video.example\\/v\\/clip_hd.mp4?tag=hd\",\"id\":\"1051\"},"
            + "\"videoDeliveryResponseFragment\":{},\"all_video_dash_prefetch_representations\":[{\"representations\":[]}],\"is_final\":true}]]]}";
    /**
     * A page whose progressive_urls hold only an SD entry, so the HD row must hide.
     */
    static final String SD_ONLY_PAGE = "{\"require\":[[\"ScheduledServerJS\",{\"progressive_urls\":[{\"progressive_url\":"
            + "\"https:\\/\\/video.example\\/v\\/clip_sd.mp4\",\"failure_reason\":null,\"metadata\":{\"quality\":\"SD\"}}],\"hls_playlist_urls\":[]}]]}";
    static final String SD_NATIVE_PAGE = "{\"require\":[[\"ScheduledServerJS\",{\"video\":{\"browser_native_sd_url\":"
            + "\"https:\\/\\/video.example\\/v\\/clip_sd.mp4\",\"id\":\"1051\"}}]]}";
    /**
     * A script with no video entry at all; the fragment answers it with the retry dialog.
     */
    static final String PRIVATE_PAGE = "{\"require\":[[\"ScheduledServerJS\",{\"menu\":\"Settings, sign out\"}]]}";

    static UrlDownloaderFragment startUrlTab(Intent intent) {
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Same polling as BrowserFragmentTest: up to 100 rounds of 20 ms until the pager adapter
        // exists.
        for (int i = 0; i < 100 && activity.pagerAdapter == null; i++) {
            idleFor(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        activity.viewPager.setCurrentItem(1);
        // Past the 1.5 s tap guard of the load and paste buttons.
        idleFor(2);
        return (UrlDownloaderFragment) activity.pagerAdapter.getCurrentFragment(activity.viewPager);
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Types a link and presses load. */
    static void load(UrlDownloaderFragment fragment, String link) {
        fragment.urlInput.setText(link);
        fragment.loadButton.performClick();
    }

    /** What the hidden WebView's evaluateJavascript hands its callback: the script text as a JSON string. */
    static void pageLoaded(UrlDownloaderFragment fragment, String script) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslashes
        // added for the quotes would be doubled too. For example, {"a":"x\/y"} becomes
        // "{\"a\":\"x\\/y\"}".
        String result = "\"" + script.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        // The callback is invoked directly with the fragment's WebViewClient. The 2-second idle
        // afterwards lets the dialog work it posts run.
        new WebViewValueCallback(1, shadowOf(fragment.webView).getWebViewClient()).onReceiveValue(result);
        idleFor(2);
    }

    /** Taps a dialog button; the dialog hands the tap to its listener through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idleFor(0);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void loadedPageWithSdAndHdOffersBothAndHdButtonDownloadsHd() {
        UrlDownloaderFragment fragment = startUrlTab(new Intent());
        // Showing the tab resumes its WebView.
        assertTrue(shadowOf(fragment.webView).wasOnResumeCalled());
        load(fragment, LINK);
        // The loading dialog shows while the page is loading.
        assertTrue(fragment.loadingDialog.isShowing());
        assertEquals(LINK, shadowOf(fragment.webView).getLastLoadedUrl());

        pageLoaded(fragment, PAGE);
        assertFalse(fragment.loadingDialog.isShowing());
        assertTrue(fragment.downloadDialog.isShowing());
        assertEquals(View.VISIBLE, fragment.hdOption.getVisibility());
        assertEquals(View.VISIBLE, fragment.downloadDialog.findViewById(R.id.sd_option).getVisibility());

        // The HD row starts DownloadService with the HD link and closes the download dialog.
        fragment.hdOption.performClick();
        Intent service = nextService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(HD, service.getStringExtra("video_url"));
        assertFalse(fragment.downloadDialog.isShowing());
    }

    /** Results 1.5 s apart by the wall clock (the result throttle's), which the looper's clock does not move. */
    @Test
    public void pageWithOnlySdHidesHdRowAndPageWithoutLinksIsInvalid() {
        UrlDownloaderFragment fragment = startUrlTab(new Intent());
        load(fragment, LINK);
        pageLoaded(fragment, SD_ONLY_PAGE);
        assertTrue(fragment.downloadDialog.isShowing());
        assertEquals(View.GONE, fragment.hdOption.getVisibility());
        fragment.downloadDialog.findViewById(R.id.sd_option).performClick();
        assertEquals("https://video.example/v/clip_sd.mp4", nextService().getStringExtra("video_url"));

        // With lastRequestTime at zero, the next result counts as past the throttle at once.
        fragment.lastRequestTime = 0L;
        load(fragment, LINK);
        pageLoaded(fragment, SD_ONLY_PAGE);
        // Stream opens the player with only the SD link and online_streaming set to true, and
        // downloads nothing.
        fragment.downloadDialog.findViewById(R.id.stream_option).performClick();
        Intent play = shadowOf(fragment.mainActivity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://video.example/v/clip_sd.mp4", play.getStringExtra("sd_url"));
        assertNull(play.getStringExtra("hd_url"));
        assertTrue(play.getBooleanExtra("online_streaming", false));

        // A desktop page with an SD link and no HD key.
        fragment.lastRequestTime = 0L;
        load(fragment, LINK);
        pageLoaded(fragment, SD_NATIVE_PAGE);
        fragment.downloadDialog.findViewById(R.id.sd_option).performClick();
        assertEquals("https://video.example/v/clip_sd.mp4", nextService().getStringExtra("video_url"));

        fragment.lastRequestTime = 0L;
        load(fragment, LINK);
        // "null" is what evaluateJavascript hands back when the script yields nothing. Without
        // links, the fragment closes loading and shows the invalid-link message instead of the
        // download dialog.
        pageLoaded(fragment, "null");
        assertFalse(fragment.loadingDialog.isShowing());
        assertFalse(fragment.downloadDialog.isShowing());
        assertTrue(fragment.invalidUrlDialog.isShowing());
        assertEquals(fragment.getString(R.string.invalid_video_link), message(fragment.invalidUrlDialog));
        assertNull(nextService());
    }

    @Test
    public void emptyFieldBadLinkPrivatePageAndTimeoutEachShowTheirDialog() {
        UrlDownloaderFragment fragment = startUrlTab(new Intent());
        MainActivity activity = fragment.mainActivity;

        // An empty field is refused before any load, with the enter_video_link message.
        load(fragment, "");
        assertTrue(fragment.invalidUrlDialog.isShowing());
        assertEquals(fragment.getString(R.string.enter_video_link), message(fragment.invalidUrlDialog));
        press(fragment.invalidUrlDialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(fragment.invalidUrlDialog.isShowing());

        // An empty clipboard reuses the same dialog with the clipboard_empty message.
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", ""));
        fragment.pasteButton.performClick();
        assertEquals(fragment.getString(R.string.clipboard_empty), message(fragment.invalidUrlDialog));
        press(fragment.invalidUrlDialog, DialogInterface.BUTTON_POSITIVE);

        // Text with no scheme and with spaces is refused as an invalid link before loading starts.
        load(fragment, "www.facebook.com watch 1051");
        assertTrue(fragment.invalidUrlDialog.isShowing());
        assertEquals(fragment.getString(R.string.invalid_video_link), message(fragment.invalidUrlDialog));
        assertFalse(fragment.loadingDialog.isShowing());
        press(fragment.invalidUrlDialog, DialogInterface.BUTTON_POSITIVE);

        load(fragment, LINK);
        pageLoaded(fragment, PRIVATE_PAGE);
        assertFalse(fragment.loadingDialog.isShowing());
        assertTrue(fragment.retryDialog.isShowing());
        // The retry dialog's negative button switches to tab 0 and opens login_page_url in a new
        // activity.
        press(fragment.retryDialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(fragment.retryDialog.isShowing());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(fragment.getString(R.string.login_page_url), shadowOf(activity).getNextStartedActivity().getDataString());

        // Back on tab 1, two more seconds clear the tap guard so the load button responds.
        activity.viewPager.setCurrentItem(1);
        idleFor(2);
        load(fragment, LINK);
        idleFor(0);
        // Straight to 149 s: the spinning loading dialog would otherwise draw every frame of it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(149));
        idleFor(0);
        // After 149 s the loading dialog still shows; one more second, 150 s in all, closes it and
        // shows the timeout dialog.
        assertTrue(fragment.loadingDialog.isShowing());
        idleFor(1);
        assertFalse(fragment.loadingDialog.isShowing());
        AlertDialog timeout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertEquals(fragment.getString(R.string.url_timeout_message), message(timeout));
        press(timeout, DialogInterface.BUTTON_POSITIVE);
        assertFalse(timeout.isShowing());

        // A redirect loop loads the link again in the other host form.
        shadowOf(fragment.webView).getWebViewClient().onReceivedError(fragment.webView, -9, "loop", "https://m.facebook.com/watch/?v=1051");
        assertEquals("https://web.facebook.com/watch/?v=1051", shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void pageBridgeReportsEachBodyOnItsOwn() {
        UrlDownloaderFragment fragment = startUrlTab(new Intent());
        // The page bridge, registered under FBDownloader, is called directly just as page script
        // would call it.
        UrlJsBridge bridge = (UrlJsBridge) shadowOf(fragment.webView).getJavascriptInterface("FBDownloader");
        bridge.extractLinksFromBodyNode(PRIVATE_PAGE, LINK);
        idleFor(0);
        assertTrue(fragment.retryDialog.isShowing());
        press(fragment.retryDialog, DialogInterface.BUTTON_POSITIVE);

        // A later public page without a video is not taken for a private one.
        bridge.lastExtractTime = 0L;
        // A body with an empty require list has no video, yet it yields the invalid-link dialog
        // rather than retry.
        bridge.extractLinksFromBodyNode("{\"require\":[]}", LINK);
        idleFor(0);
        assertFalse(fragment.retryDialog.isShowing());
        assertTrue(fragment.invalidUrlDialog.isShowing());

        // A body with an SD link and no HD key.
        bridge.lastExtractTime = 0L;
        bridge.extractLinksFromBodyNode(SD_NATIVE_PAGE, LINK);
        idleFor(0);
        assertTrue(fragment.downloadDialog.isShowing());
        // sdUrl holds the SD link that the download dialog offers.
        assertEquals("https://video.example/v/clip_sd.mp4", fragment.sdUrl.get());
    }

    @Test
    public void sharedLinkFillsTheFieldAndLoads() {
        // A share reaches MainActivity through the splash with the link in the incoming_video extra.
        Intent shared = new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.incoming_video), LINK);
        UrlDownloaderFragment fragment = startUrlTab(shared);
        // The incoming_video link fills the field and starts loading at once, showing the loading
        // dialog.
        assertEquals(LINK, fragment.urlInput.getText().toString());
        assertEquals(LINK, shadowOf(fragment.webView).getLastLoadedUrl());
        assertTrue(fragment.loadingDialog.isShowing());

        // One sent straight to MainActivity carries it as the shared text.
        String other = "https://www.facebook.com/watch/?v=2062";
        // handleIntent also accepts later intents on the live fragment; a text/plain ACTION_SEND
        // puts EXTRA_TEXT in the field and loads it.
        fragment.handleIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, other));
        assertEquals(other, fragment.urlInput.getText().toString());
        assertEquals(other, shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void linkInASharedTextIsTakenOutOfTheWords() {
        // Shared straight to MainActivity: no incoming_video extra, the link among words.
        UrlDownloaderFragment fragment = startUrlTab(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "watch https://fb.watch/abcDEF123/"));
        // Only the URL is taken from the shared words, trailing slash included.
        assertEquals("https://fb.watch/abcDEF123/", fragment.urlInput.getText().toString());
        assertEquals("https://fb.watch/abcDEF123/", shadowOf(fragment.webView).getLastLoadedUrl());

        // A text with no link loads nothing.
        fragment.handleIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "no link here"));
        assertEquals("https://fb.watch/abcDEF123/", shadowOf(fragment.webView).getLastLoadedUrl());
    }
}
