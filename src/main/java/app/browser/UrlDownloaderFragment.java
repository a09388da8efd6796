/*
 * Turns a typed, pasted or shared link into download choices. loadVideoUrl checks that the text
 * parses as a URL, shows loadingDialog (whose showing starts a 150 s timeout), then loads
 * about:blank followed by the link into a HiddenWebView. sdUrl and hdUrl hold the links once
 * found, and showDownloadDialog presents them, hiding the HD row when no HD link exists. The
 * listener classes read and write this fragment's public fields directly, so onViewCreated must
 * run before any of them: it builds the three alert dialogs and the loading dialog, wires buttons
 * by action code, creates the web view and posts four startup tasks. dismissDialogs closes
 * whichever dialogs are open and decides what back does.
 */
package app.browser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.ads.InterstitialAdManager;
import app.init.AppInitializer;
import app.tasks.ActivityDelayedTask;
import app.crash.ErrorReporter;
import logging.Logger;
import menus.HelpDialog;
import app.runner.TimeoutRunnable;
import app.util.AppHelper;
import app.web.HiddenWebView;
import app.webview.MultiModeWebViewClient;
import app.webview2.ProductParamsBuilder;
import app.webview.HostWebChromeClient;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.views.ClearableEditText;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlDownloaderFragment extends PageFragment {
    /**
     * Null until onViewCreated. It cannot be cancelled by back or an outside touch, so it closes
     * only through its buttons or dismissDialogs.
     */
    public AlertDialog downloadDialog;
    public LinearLayout hdOption;
    public AlertDialog invalidUrlDialog;
    public ProductParamsBuilder permissionHelper;
    public AlertDialog retryDialog;
    public boolean isPrivateVideo;
    /**
     * elapsedRealtime in ms of the last accepted load or paste click. Dialog buttons reset it to
     * 0, so the next click passes the 1500 ms debounce.
     */
    public volatile long lastClickTime;
    public volatile long lastRequestTime;
    public MenuItem offlineItem;
    public ClearableEditText urlInput;
    public HiddenWebView webView;
    public FrameLayout nativeAdFrame;
    public LinearLayout bannerContainer;
    public Button pasteButton;
    public Button loadButton;
    /**
     * Null means no link. Every dialog action clears both after use.
     */
    public final AtomicReference<String> sdUrl = new AtomicReference<>();
    public final AtomicReference<String> hdUrl = new AtomicReference<>();
    public ProgressDialog loadingDialog;
    public Handler timeoutHandler;
    public Handler mainHandler;
    /**
     * Posted by DialogTimeoutListener when loadingDialog shows, and removed by dismissDialogs when
     * that dialog is cancelled.
     */
    public final TimeoutRunnable timeoutTask = new TimeoutRunnable(11, this);

    public UrlDownloaderFragment() {
        this.lastClickTime = 0L;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final boolean dismissDialogs() {
        if (AppHelper.isActivityDestroyed(this.mainActivity)) {
            return false;
        }
        boolean dismissed = true;
        if (this.downloadDialog == null || !this.downloadDialog.isShowing()) {
            dismissed = false;
        } else {
            this.downloadDialog.cancel();
        }
        if (this.invalidUrlDialog != null && this.invalidUrlDialog.isShowing()) {
            this.invalidUrlDialog.cancel();
            dismissed = true;
        }
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            return dismissed;
        }
        this.loadingDialog.cancel();
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
        return true;
    }

    @Override
    public final void onBackPressed() {
        // Back closes an open dialog first; the exit dialog appears only when none was open.
        if (!dismissDialogs()) {
            MainActivity mainActivity = this.mainActivity;
            if (mainActivity == null || mainActivity.isFinishing()) {
                return;
            }
            this.mainActivity.showExitDialog();
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        // The link is looked up first under an extra whose key comes from a string resource.
        String stringExtra = intent.getStringExtra(getString(2131951836));
        // A share or link sent straight to MainActivity is routed here too, without that extra.
        if (stringExtra == null) {
            stringExtra = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : intent.getStringExtra(Intent.EXTRA_TEXT);
            // As in SplashScreenActivity, a text that is not itself a url gives only the link in it.
            if (stringExtra != null && !URLUtil.isValidUrl(stringExtra)) {
                Matcher matcher = Pattern.compile("https://\\S+").matcher(stringExtra);
                stringExtra = matcher.find() ? matcher.group() : null;
            }
        }
        // Links that AppHelper.isFacebookUrl rejects are dropped without any message.
        if (stringExtra != null && AppHelper.isFacebookUrl(stringExtra)) {
            Log.i("SelraLorAppTAG", "MainActivity_.onCreate() -> UrlDownloaderFragment.handleIntent() -> incomingVideoLink = ".concat(stringExtra));
            this.urlInput.setText(stringExtra);
            loadVideoUrl(stringExtra);
        }
    }

    @Override
    public final void updateOfflineIndicator(boolean connected) {
        try {
            // offlineItem is null until onCreateOptionsMenu runs. The exception this raises is
            // reported instead of being thrown.
            this.offlineItem.setVisible(!connected);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * new URL checks only syntax and a known protocol. For example, "abc" has no protocol and
     * throws MalformedURLException, which shows the invalid-url dialog with its default message
     * restored.
     */
    public final void loadVideoUrl(String str) {
        Log.i("SelraLorAppTAG", "loadVideoUrl() -> url = ".concat(str));
        if (AppHelper.isActivityDestroyed(this.mainActivity)) {
            return;
        }
        try {
            new URL(str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            dismissDialogs();
            // The message is reset because the paste path sets a different text on the same
            // dialog.
            this.invalidUrlDialog.setMessage(getString(2131951838));
            this.invalidUrlDialog.show();
            return;
        }
        if (this.loadingDialog.isShowing()) {
            // A second show while the dialog is showing is only logged; loading still goes ahead.
            Logger.warn("progressDialog is already showing", ErrorReporter.getInstance());
        }
        this.loadingDialog.show();
        this.webView.stopLoading();
        this.webView.clearView();
        // Loading about:blank first replaces the previous page. HiddenWebViewClient skips the
        // about:blank finish, so its script runs only for the real link.
        this.webView.loadUrl("about:blank");
        this.webView.loadUrl(str);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(2131689476, menu);
        this.offlineItem = menu.findItem(2131362348);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        return layoutInflater.inflate(2131558480, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        HiddenWebView hiddenWebView = this.webView;
        if (hiddenWebView != null) {
            hiddenWebView.onPause();
            hiddenWebView.destroy();
        }
        MainActivity mainActivity = this.mainActivity;
        if (mainActivity != null && !mainActivity.isFinishing()) {
            dismissDialogs();
        }
        this.mainActivity = null;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Once the activity is destroyed, every item is consumed with no action.
        if (AppHelper.isActivityDestroyed(this.mainActivity)) {
            return true;
        }
        switch (menuItem.getItemId()) {
            case 2131361858:
                // HelpDialog is created on first use and reused after that.
                if (this.helpDialog == null) {
                    this.helpDialog = new HelpDialog(this.mainActivity);
                }
                this.helpDialog.show();
                return true;
            case 2131361867:
                AppHelper.openDeveloperPage(this.mainActivity);
                return true;
            case 2131361868:
                AppHelper.openPrivacyPolicy(this.mainActivity);
                return true;
            case 2131361870:
                AppHelper.shareApp(this.mainActivity);
                return true;
            case 2131362109:
                AppHelper.openFacebookPage(this.mainActivity);
                return true;
            // The offline indicator is consumed with no action.
            case 2131362348:
                return true;
            case 2131362514:
                AppHelper.openWebsite(this.mainActivity);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onPause() {
        HiddenWebView hiddenWebView = this.webView;
        if (hiddenWebView != null) {
            hiddenWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        HiddenWebView hiddenWebView = this.webView;
        if (hiddenWebView != null) {
            hiddenWebView.onResume();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.timeoutHandler = new Handler(Looper.getMainLooper());
        // The cache path is computed and discarded.
        this.mainActivity.getApplicationContext().getCacheDir().getPath();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.mainActivity, 0);
        View dialogView = getLayoutInflater().inflate(2131558463, (ViewGroup) null);
        this.hdOption = dialogView.findViewById(2131362144);
        this.hdOption.setOnClickListener(new ActionClickListener(this, 3));
        dialogView.findViewById(2131362371).setOnClickListener(new ActionClickListener(this, 4));
        dialogView.findViewById(2131362510).setOnClickListener(new ActionClickListener(this, 0));
        dialogView.findViewById(2131361980).setOnClickListener(new ActionClickListener(this, 1));
        dialogBuilder.setView(dialogView);
        // No back or outside-touch cancel, so the dialog ends only through its buttons, which
        // clear sdUrl and hdUrl.
        dialogBuilder.setCancelable(false);
        this.downloadDialog = dialogBuilder.create();
        this.downloadDialog.setCanceledOnTouchOutside(false);
        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(this.mainActivity, 0);
        dialogBuilder2.setPositiveButton(android.R.string.ok, new DialogButtonListener(this, 0));
        dialogBuilder2.setTitle(android.R.string.dialog_alert_title);
        dialogBuilder2.setCancelable(false);
        this.invalidUrlDialog = dialogBuilder2.create();
        // This is the default message; the paste path replaces it and loadVideoUrl restores it.
        this.invalidUrlDialog.setMessage(getString(2131951838));
        AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(this.mainActivity, 0);
        dialogBuilder3.setPositiveButton(android.R.string.ok, new DialogButtonListener(this, 1));
        dialogBuilder3.setNegativeButton(getString(2131951832), new DialogButtonListener(this, 2));
        dialogBuilder3.setTitle(android.R.string.dialog_alert_title);
        dialogBuilder3.setCancelable(false);
        dialogBuilder3.setMessage(getString(2131951956));
        this.retryDialog = dialogBuilder3.create();
        this.loadingDialog = new ProgressDialog(this.mainActivity);
        // The user cannot cancel the loading dialog; it closes through dismissDialogs, and the
        // timeout task is posted when it shows.
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setMessage(getString(2131951821));
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setOnShowListener(new DialogTimeoutListener(this));
        this.mainHandler = new Handler(Looper.getMainLooper());
        HiddenWebView hiddenWebView = new HiddenWebView(this.mainActivity);
        // Both client objects are built around the new web view and are not kept in fields here.
        new HostWebChromeClient(hiddenWebView, 1);
        new MultiModeWebViewClient(2, hiddenWebView);
        this.webView = hiddenWebView;
        this.bannerContainer = requireView().findViewById(2131362131);
        this.nativeAdFrame = requireView().findViewById(2131362130);
        this.urlInput = view.findViewById(R.id.url_input);
        this.pasteButton = view.findViewById(R.id.paste_button);
        this.loadButton = view.findViewById(R.id.load_button);
        this.permissionHelper = AppInitializer.getProductParamsBuilder(this.mainActivity);
        WebSettings settings = this.webView.getSettings();
        // The web view settings are handed to ActivityDelayedTask code 12, which runs on a new
        // background thread.
        new Thread(new ActivityDelayedTask(this, 12, settings)).start();
        MainActivity mainActivity = this.mainActivity;
        // Startup tasks are posted only while the activity is alive. They run on the main looper
        // after onViewCreated returns, in the order 0, 1, 2, 3.
        if (mainActivity == null || mainActivity.isFinishing() || this.mainActivity.isDestroyed()) {
            return;
        }
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        // The four tasks share this fragment's state and run in posting order on the main thread.
        this.mainHandler.post(new UrlDownloaderTask(this, 0));
        this.mainHandler.post(new UrlDownloaderTask(this, 1));
        this.mainHandler.post(new UrlDownloaderTask(this, 2));
        this.mainHandler.post(new UrlDownloaderTask(this, 3));
    }

    /**
     * Synchronized, so concurrent callers take turns; it needs downloadDialog and hdOption from
     * onViewCreated. A null sdUrl clears hdUrl and reports an error, because no download could
     * run. A call while the dialog is already visible is reported but still goes ahead.
     */
    public final synchronized void showDownloadDialog() {
        Log.i("SelraLorAppTAG", "UrlDownloaderFragment.showDownloadDialog()");
        InterstitialAdManager.getInstance(this.mainActivity).getClass();
        InterstitialAdManager.countSignificantEvent();
        if (AppHelper.isActivityDestroyed(this.mainActivity)) {
            return;
        }
        if (this.sdUrl.get() == null) {
            this.hdUrl.set(null);
            ErrorReporter.getInstance().report(new Exception("Show download dialog while sd_url is null"));
            return;
        }
        if (this.downloadDialog.isShowing()) {
            ErrorReporter.getInstance().report(new Exception("Show download dialog called while dialog is already visible"));
        }
        try {
            // The HD row is hidden when hdUrl is null or empty, and shown otherwise.
            if (this.hdUrl.get() == null || this.hdUrl.get().isEmpty()) {
                this.hdOption.setVisibility(View.GONE);
            } else {
                this.hdOption.setVisibility(View.VISIBLE);
            }
            this.downloadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }
}
