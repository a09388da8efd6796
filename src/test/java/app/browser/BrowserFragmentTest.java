/*
 * Robolectric tests that drive the browser tab of the main screen through the hooks its WebView
 * exposes: the page's JavaScript interface, the download listener, the chrome client's file
 * chooser and the options menu. startBrowserTab builds MainActivity, pumps the main looper until
 * the pager adapter exists, and returns the fragment shown first. JsBridgeTest reuses the static
 * helpers. Results are read from Robolectric shadows: the last loaded URL, the latest dialog, and
 * the queues of started services and activities. Each read takes one entry off a queue, so the
 * order of the assertions matters.
 */
package app.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;


import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.HelpActivity;
import com.selralor.fbvideodownloader.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import app.player.VideoUrlCallback;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    /**
     * A bridge message for a tap on a video, with %s filled by the video id. Here a 15-digit id is
     * used, which leads to an HD lookup; JsBridgeTest uses a 5-digit id, which does not.
     */
    public static final String TAP = "{\"js_cb_tag\":\"dl_click\",\"data\":[{\"name\":\"FBD_1V_1.mp4\",\"videoID\":\"%s\",\"videoURL\":\"https://video.example/v/clip.mp4\"}]}";
    /**
     * The script value the hidden WebView's callback receives; its single progressive_url, marked
     * HD, is the link expected after an HD tap.
     */
    public static final String HIDDEN_PAGE = "{\"require\":[[\"ScheduledServerJS\",{\"progressive_urls\":[{\"progressive_url\":\"https://video.example/v/clip_hd.mp4\",\"metadata\":{\"quality\":\"HD\"}}],\"hls_playlist_urls\":[]}]]}";

    /** Starts the main screen as the launcher path does and returns tab 0. */
    public static BrowserFragment startBrowserTab() {
        // Gives WebView.getCurrentWebViewPackage a non-null package for code that asks for it
        // during setup.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager adapter can still be null when setup returns, so the loop pumps the looper and
        // sleeps 20 ms per round, for at most 100 rounds (about 2 s of wall time). If it is still
        // null after that, the getCurrentFragment call below throws NullPointerException.
        for (int i = 0; i < 100 && activity.pagerAdapter == null; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        idle();
        // Right after start the pager shows tab 0, so the current fragment is the browser tab.
        return (BrowserFragment) activity.pagerAdapter.getCurrentFragment(activity.viewPager);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static JsBridge bridge(BrowserFragment fragment) {
        // Reads the object that the fragment registered with addJavascriptInterface under this
        // name.
        return (JsBridge) shadowOf(fragment.webView).getJavascriptInterface("FacebookVideoDownloader");
    }

    public static Intent nextService() {
        // Takes the oldest started service intent not yet read, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void tapOnVideoShowsDialogWhoseSdAndHdButtonsDownload() {
        BrowserFragment fragment = startBrowserTab();
        assertEquals("https://m.facebook.com/", shadowOf(fragment.webView).getLastLoadedUrl());
        JsBridge bridge = bridge(fragment);

        // A 15-digit id shows the HD row and makes the hidden WebView load the watch page for that
        // id.
        bridge.onDataReceived(String.format(TAP, "123456789012345"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.video_hd_option).getVisibility());
        assertEquals("https://www.facebook.com/watch/?v=123456789012345", shadowOf(MainActivity.hiddenWebView).getLastLoadedUrl());
        // An SD tap starts the download service at once, with the TAP message's videoURL in the
        // video_url extra.
        dialog.findViewById(R.id.video_sd_option).performClick();
        assertEquals("https://video.example/v/clip.mp4", nextService().getStringExtra("video_url"));

        // Setting lastClickTime to zero makes the second tap look long after the first, so a time
        // guard in the bridge cannot hold it back.
        bridge.lastClickTime = 0L;
        bridge.onDataReceived(String.format(TAP, "123456789012345"));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.video_hd_option_button).performClick();
        // The HD tap starts nothing by itself. The HD link only arrives with the hidden page's
        // script value, which the next line delivers through a fresh VideoUrlCallback.
        assertNull(nextService());
        new VideoUrlCallback().onReceiveValue(HIDDEN_PAGE);
        assertEquals("https://video.example/v/clip_hd.mp4", nextService().getStringExtra("video_url"));
    }

    @Test
    public void menuItemsDoWhatTheirHandlersSay() {
        BrowserFragment fragment = startBrowserTab();
        MainActivity activity = fragment.mainActivity;

        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_help)));
        // The help dialog object is kept on the fragment, so it can be shown, clicked and later
        // dismissed here.
        Dialog help = fragment.helpDialog.dialog;
        assertTrue(help.isShowing());
        help.findViewById(R.id.help_how_to_use).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // dismissDialogs must close the help dialog that the menu opened.
        fragment.dismissDialogs();
        assertFalse(help.isShowing());

        // Each pair holds a menu item id, as a string parsed back below, and the data URI of the
        // activity that item should start.
        String[][] links = {
                {"" + R.id.action_more_apps, "https://play.google.com/store/apps/developer?id=ExampleDeveloper"},
                {"" + R.id.action_privacy_policy, "https://website.example/privacy"},
                {"" + R.id.website, "https://website.example"},
        };
        for (String[] link : links) {
            fragment.onOptionsItemSelected(new RoboMenuItem(Integer.parseInt(link[0])));
            assertEquals(link[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_app));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Loading another page first shows that reload keeps the last loaded URL on the page shown
        // rather than going back to the start page.
        fragment.webView.loadUrl("https://m.facebook.com/groups/");
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_reload));
        assertEquals("https://m.facebook.com/groups/", shadowOf(fragment.webView).getLastLoadedUrl());

        // Clear cache runs through the looper; once it has run, the WebView cache is cleared and
        // the start page is loaded again.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_cache));
        idle();
        assertTrue(shadowOf(fragment.webView).wasClearCacheCalled());
        assertEquals("https://m.facebook.com/", shadowOf(fragment.webView).getLastLoadedUrl());

        // The fragment normally gets offlineItem from its menu. Setting one directly lets
        // updateOfflineIndicator be checked: true hides the item, false shows it.
        fragment.offlineItem = new RoboMenuItem(R.id.offline_indicator);
        fragment.updateOfflineIndicator(true);
        assertFalse(fragment.offlineItem.isVisible());
        fragment.updateOfflineIndicator(false);
        assertTrue(fragment.offlineItem.isVisible());

        // The exit item makes the activity create its exitDialog and show it.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_exit));
        assertNotNull(activity.exitDialog);
        assertTrue(activity.exitDialog.isShowing());
    }

    @Test
    public void fileDownloadsGoToDownloadManagerAndVideosToDownloadService() {
        BrowserFragment fragment = startBrowserTab();
        DownloadListener listener = shadowOf(fragment.webView).getDownloadListener();

        // A non-video MIME type goes to the system DownloadManager as one request and starts no
        // service.
        listener.onDownloadStart("https://files.example/docs/menu.pdf", "ua", "", "application/pdf", 100L);
        ShadowDownloadManager manager = shadowOf(fragment.mainActivity.getSystemService(DownloadManager.class));
        assertEquals(1, manager.getRequestCount());
        assertNull(nextService());

        // video/mp4 bypasses DownloadManager, whose count stays at 1, and starts the download
        // service with the URL in video_url.
        listener.onDownloadStart("https://video.example/v/clip.mp4", "ua", "", "video/mp4", 100L);
        assertEquals(1, manager.getRequestCount());
        assertEquals("https://video.example/v/clip.mp4", nextService().getStringExtra("video_url"));
    }

    @Test
    public void fileInputGetsThePickedImageOrNothingOnCancel() {
        BrowserFragment fragment = startBrowserTab();
        MainActivity activity = fragment.mainActivity;
        WebChromeClient client = shadowOf(fragment.webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // answers::add acts as the ValueCallback, so each answer is recorded in order. The chooser
        // returns true to claim the request and starts an ACTION_CHOOSER activity.
        assertTrue(client.onShowFileChooser(fragment.webView, answers::add, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // RESULT_OK with a data URI is delivered as an array holding just that URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        // A cancelled chooser answers null, and the next file input opens it again.
        assertTrue(client.onShowFileChooser(fragment.webView, answers::add, null));
        // A cancelled result delivers null as the second answer; the count of 2 shows that the
        // first callback was not answered twice.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void swipeRefreshReloadsAndStopsTheSpinner() {
        BrowserFragment fragment = startBrowserTab();
        // The spinner is turned on first so the test can see the refresh turn it off.
        fragment.swipeRefresh.setRefreshing(true);
        // onRefresh reloads the WebView once; the spinner only stops after the looper runs.
        new app.callback.ActionCallback(9, fragment).onRefresh();
        idle();
        assertEquals(1, shadowOf(fragment.webView).getReloadInvocations());
        assertFalse(fragment.swipeRefresh.isRefreshing());
    }
}
