/*
 * Hosts the main WebView page. It configures the WebView's settings, hands the rest of the setup
 * to WebViewRunnable tasks, and routes back presses, incoming intents, options menu items and
 * activity results to the page. Incoming links are rebuilt from scheme, host and path, converted
 * by AppHelper.toMobileUrl, and loaded after an about:blank step. WebView history is saved with
 * saveState; when that throws, a fallback url and scroll offset are stored for
 * onViewStateRestored. The reloadPending flag is read and cleared only in onResume, and paused
 * follows the pause, resume and destroy callbacks.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selralor.fbvideodownloader.views.webviews.views.SmartBrowserWebView;

import java.net.MalformedURLException;
import java.net.URL;

import app.ads.InterstitialAdManager;
import app.util.AppHelper;
import menus.HelpDialog;
import app.task.PageSelectTask;
import app.crash.ErrorReporter;
import app.webview.VideoWebChromeClient;
import app.webview.ConnectivityProbe;

public class BrowserFragment extends PageFragment {
    public ProgressBar progressBar;
    public ConnectivityProbe connectivityProbe;
    /**
     * Set true by onPause and onDestroy and false by onResume.
     */
    public boolean paused = false;
    /**
     * When true at onResume, the current page is reloaded once and the flag is reset.
     */
    public boolean reloadPending = false;
    public ConnectivityProbe connectivityCheck;
    /**
     * Stays null until onCreateOptionsMenu runs; updateOfflineIndicator catches and reports the
     * failure of calling it before then.
     */
    public MenuItem offlineItem;
    public ConnectivityProbe connectivityWatch;
    public SwipeRefreshLayout swipeRefresh;
    public SmartBrowserWebView webView;

    /**
     * Always returns true, after dismissing every dialog held by helpDialog.
     */
    @Override
    public final boolean dismissDialogs() {
        this.helpDialog.dismissAll();
        return true;
    }

    @Override
    public final void onBackPressed() {
        // With history, the current load is stopped before going back, so the page being left does
        // not keep loading. Without history, the exit dialog is shown only while the activity is
        // not finishing.
        if (this.webView.canGoBack()) {
            this.webView.stopLoading();
            this.webView.goBack();
        } else if (this.mainActivity != null && !this.mainActivity.isFinishing()) {
            this.mainActivity.showExitDialog();
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        String urlString = null;
        Uri url = intent.getData();
        if (url != null) {
            try {
                urlString = new URL(url.getScheme(), url.getHost(), url.getPath()).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
        }
        // A malformed link leaves urlString null, and an empty one is ignored as well, so the
        // current page stays.
        if (urlString != null) {
            if (!urlString.isEmpty()) {
                String mobileUrl = AppHelper.toMobileUrl(urlString);
                // Loading about:blank between two stopLoading calls clears the previous page
                // before the converted URL loads.
                this.webView.stopLoading();
                this.webView.loadUrl("about:blank");
                this.webView.stopLoading();
                this.webView.loadUrl(mobileUrl);
            }
        }
    }

    @Override
    public final void updateOfflineIndicator(boolean connected) {
        try {
            this.offlineItem.setVisible(!connected);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * A watch link was rewritten to the mobile video page: the progress bar starts over for it.
     */
    public final void onVideoPageRequested() {
        this.progressBar.setProgress(0);
    }

    public final void setupWebView(Bundle bundle) {
        if (!AppHelper.isActivityDestroyed(this.mainActivity)) {
            WebSettings webSettings = this.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // Pages always come from the network, and mixed content is never allowed.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSaveFormData(true);
            webSettings.setSupportZoom(false);
            // File and content URLs may be loaded, but scripts on file URLs get no access to other
            // files or to other origins.
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            // The remaining WebView setup runs as WebViewRunnable action 1 on the UI thread, and
            // it gets the same bundle.
            this.mainActivity.runOnUiThread(new WebViewRunnable(this, bundle, 1));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            // The picked file, or the camera's photo when the chooser returns no data, goes back
            // to the page's file input.
            VideoWebChromeClient client = (VideoWebChromeClient) this.webView.getWebChromeClient();
            // For example, RESULT_OK with a data URI gives just that URI; RESULT_OK without data
            // falls back to client.imageUri on the next line; any other result code passes null.
            Uri[] result = resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
            if (result == null && resultCode == Activity.RESULT_OK) result = new Uri[]{client.imageUri};
            client.filePathCallback.onReceiveValue(result);
            // The callback is cleared after one use, so a later result cannot answer the same
            // request again.
            client.filePathCallback = null;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(2131689472, menu);
        // Kept so that updateOfflineIndicator can show or hide this item when the menu is
        // prepared.
        this.offlineItem = menu.findItem(2131362348);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // A WebView left from an earlier view is destroyed before the new layout is inflated;
        // onViewCreated then binds the new one.
        if (this.webView != null) {
            this.webView.destroy();
        }
        return layoutInflater.inflate(2131558478, container, false);
    }

    @Override
    public final void onDestroy() {
        // The WebView and connectivity checks are released in every case; dialogs are dismissed
        // only while the activity is alive.
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        // Teardown marks the page as paused, the same as onPause does.
        this.paused = true;
        if (this.connectivityWatch != null && !this.connectivityWatch.disposed) {
            this.connectivityWatch.dispose();
            this.connectivityWatch = null;
        }
        // Each check is nulled only when it is disposed here.
        if (this.connectivityCheck != null && !this.connectivityCheck.disposed) {
            this.connectivityCheck.dispose();
            this.connectivityCheck = null;
        }
        if (!AppHelper.isActivityDestroyed(this.mainActivity)) {
            dismissDialogs();
        }
        this.mainActivity = null;
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // While the activity is destroyed, every item is consumed without action. Items that break
        // out of the switch also return true; only unknown ids return false.
        if (!AppHelper.isActivityDestroyed(this.mainActivity)) {
            switch (itemId) {
                case 2131361857:
                    if (this.mainActivity != null && !this.mainActivity.isFinishing()) {
                        this.mainActivity.showExitDialog();
                    }
                    break;
                case 2131361858:
                    // helpDialog is created on first use and reused afterwards; both help items
                    // share it.
                    if (this.helpDialog == null) {
                        this.helpDialog = new HelpDialog(this.mainActivity);
                    }
                    this.helpDialog.show();
                    return true;
                case 2131361859:
                    if (this.helpDialog == null) {
                        this.helpDialog = new HelpDialog(this.mainActivity);
                    }
                    this.helpDialog.show();
                    return true;
                case 2131361861:
                    if (AppHelper.isActivityDestroyed(this.mainActivity)) {
                        break;
                    }
                    // Stops the page, clears the cache including disk files, then clears all
                    // cookies asynchronously with WebViewValueCallback action 0 as the completion
                    // callback, and finally lets the interstitial manager decide whether to show
                    // an ad.
                    this.webView.stopLoading();
                    this.webView.clearCache(true);
                    CookieManager.getInstance().removeAllCookies(new WebViewValueCallback(0, this));
                    InterstitialAdManager
                            .getInstance(getActivity())
                            .maybeShowInterstitial(getActivity());
                    return true;
                case 2131361867:
                    AppHelper.openDeveloperPage(this.mainActivity);
                    return true;
                case 2131361868:
                    AppHelper.openPrivacyPolicy(this.mainActivity);
                    return true;
                case 2131361869:
                    // The reload goes through about:blank. A missing or empty current URL falls
                    // back to the mobile Facebook home page.
                    if (this.webView != null) {
                        this.webView.stopLoading();
                        String currentUrl = this.webView.getUrl();
                        if (currentUrl == null || currentUrl.isEmpty()) {
                            currentUrl = "https://m.facebook.com/";
                        }
                        this.webView.stopLoading();
                        this.webView.loadUrl("about:blank");
                        this.webView.loadUrl(currentUrl);
                        return true;
                    }
                    break;
                case 2131361870:
                    AppHelper.shareApp(this.mainActivity);
                    return true;
                case 2131362109:
                    AppHelper.openFacebookPage(this.mainActivity);
                    return true;
                case 2131362348:
                    break;
                case 2131362514:
                    AppHelper.openWebsite(this.mainActivity);
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    public final void onPause() {
        // The flag is set before the super call, so it is already true while the rest of the pause
        // runs.
        this.paused = true;
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        this.paused = false;
        if (this.webView != null) {
            this.webView.onResume();
            // The flag is cleared before reloading so the reload happens only once. clearView
            // blanks the old content, and a missing URL falls back to the home page, the same as
            // the menu reload.
            if (this.reloadPending) {
                this.reloadPending = false;
                String currentUrl = this.webView.getUrl();
                this.webView.stopLoading();
                if (currentUrl == null || currentUrl.isEmpty()) {
                    currentUrl = "https://m.facebook.com/";
                }
                this.webView.clearView();
                this.webView.loadUrl(currentUrl);
            }
        }
        // The WebView is resumed and any pending reload started before the fragment's own onResume
        // runs.
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            if (this.webView != null) {
                // saveState stores the back-forward history. The keys lastUrl and scrollY are
                // written only when saveState throws, and they feed the fallback in
                // onViewStateRestored.
                this.webView.saveState(outState);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            Log.e("SelraLorAppTAG", "BrowserFragment.onSavedInstanceState() -> Exception: " + e);
            if (this.webView != null) {
                outState.putString("lastUrl", this.webView.getUrl());
                outState.putInt("scrollY", this.webView.getScrollY());
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The WebView must be bound before WebViewRunnable action 0 runs. Here that task runs at
        // once on the calling thread rather than being posted.
        this.webView = view.findViewById(2131362192);

        Log.i("SelraLorAppTAG", "runInitializationThread()");
        new WebViewRunnable(this, bundle, 0).run();
    }

    @Override
    public final void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            try {
                if (webView != null) {
                    // A restored history is used as it is; the saved url is loaded only when
                    // nothing was restored.
                    WebBackForwardList result = webView.restoreState(bundle);
                    // no history restored: fall back to the saved url and scroll position
                    if (result == null || result.getSize() == 0) {
                        String lastUrl = bundle.getString("lastUrl");
                        int scrollY = bundle.getInt("scrollY", 0);

                        if (lastUrl != null) {
                            webView.loadUrl(lastUrl);
                            // Posting delays PageSelectTask, which gets the saved scroll offset,
                            // until after the current message, so it runs after loadUrl has been
                            // issued.
                            webView.post(new PageSelectTask(scrollY, 2, this));
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
                Log.e("SelraLorAppTAG", "BrowserFragment.onSavedInstanceState() -> Exception: " + e);
            }
        }
    }
}
