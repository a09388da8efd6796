/*
 * Sets up a BrowserFragment's WebView in two stages, chosen by kind, that read and write the
 * fragment's fields. Stage 0 binds the progress bar and swipe layout, installs a probe, runs
 * setupWebView with the saved state, and posts a kind-0 RefreshRunnable to the UI thread while the
 * activity is still running. The other stage attaches the page and chrome clients, a JavaScript
 * bridge and a download listener, then restores or loads content. That stage uses swipeRefresh,
 * which stage 0 assigns, and reuses the same saved state.
 */
package app.browser;

import app.callback.ActionCallback;
import app.crash.ErrorReporter;
import app.webview.ConnectivityProbe;
import app.util.AppHelper;
import app.webview.MultiModeWebViewClient;
import app.webview.VideoWebChromeClient;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * kind 0 finds the views, builds the connectivity probe and sets up the WebView. Any other kind
 * wires the WebView clients and loads content.
 */
public final class WebViewRunnable implements Runnable {
    public final int kind;
    public final BrowserFragment fragment;
    /**
     * Saved WebView state; null on a fresh start, in which case the non-zero kind lets the
     * activity handle an intent or loads the start page.
     */
    public final Bundle savedState;

    public WebViewRunnable(BrowserFragment browserFragment, Bundle bundle, int i) {
        this.kind = i;
        this.fragment = browserFragment;
        this.savedState = bundle;
    }

    @Override
    public final void run() {
        int i = this.kind;
        final BrowserFragment browserFragment = this.fragment;
        final Bundle bundle = this.savedState;
        switch (i) {
            case 0:
                try {
                    View view = browserFragment.getView();
                    browserFragment.progressBar = (ProgressBar) view.findViewById(2131362338);
                    browserFragment.swipeRefresh = (SwipeRefreshLayout) view.findViewById(2131361949);
                    // Pull-to-refresh is routed to an ActionCallback of kind 9 holding this
                    // fragment.
                    browserFragment.swipeRefresh.setOnRefreshListener(new ActionCallback(9, browserFragment));
                    // The probe address comes from the ConnectivityProbe.checkUrl setting. It is
                    // copied into a fresh controller before it is stored.
                    ConnectivityProbe create = ConnectivityProbe.create();
                    ConnectivityProbe connectivityProbe = new ConnectivityProbe();
                    connectivityProbe.url = create.url;
                    browserFragment.connectivityProbe = connectivityProbe;
                    browserFragment.setupWebView(bundle);
                    if (browserFragment.mainActivity != null && !browserFragment.mainActivity.isFinishing()) {
                        browserFragment.mainActivity.runOnUiThread(new RefreshRunnable(browserFragment, 0));
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    ErrorReporter.getInstance().recordException(e2);
                    e2.printStackTrace();
                    Log.e("ClipSaverAppTAG", "runInitializationThread()-> e = " + e2);
                    return;
                }
            default:
                // Third-party cookies are turned on for this WebView through the shared
                // CookieManager.
                CookieManager.getInstance().setAcceptThirdPartyCookies(browserFragment.webView, true);
                MultiModeWebViewClient multiModeWebViewClient = new MultiModeWebViewClient();
                multiModeWebViewClient.host = browserFragment;
                browserFragment.webView.setWebViewClient(multiModeWebViewClient);
                VideoWebChromeClient videoWebChromeClient = new VideoWebChromeClient();
                videoWebChromeClient.fragment = browserFragment;
                browserFragment.webView.setWebChromeClient(videoWebChromeClient);
                WebView webView = browserFragment.webView;
                JsBridge jsBridge = new JsBridge();
                jsBridge.lastClickTime = 0L;
                jsBridge.fragment = browserFragment;
                // The bridge holds the fragment so page scripts can call back into it; its
                // lastClickTime starts at zero.
                webView.addJavascriptInterface(jsBridge, "FacebookVideoDownloader");
                browserFragment.webView.setDownloadListener(new BrowserDownloadListener(browserFragment));
                // The WebView is raised after the swipe layout, so it ends up above it, and is
                // then made focusable and given focus.
                browserFragment.swipeRefresh.bringToFront();
                browserFragment.webView.bringToFront();
                browserFragment.webView.setFocusableInTouchMode(true);
                browserFragment.webView.setFocusable(true);
                browserFragment.webView.requestFocus();
                // Nothing loads once the activity is destroyed. Saved state is restored when
                // present; otherwise the activity gets the first chance to handle a pending
                // intent, and the start page loads only when it does not.
                if (!AppHelper.isActivityDestroyed(browserFragment.mainActivity)) {
                    if (bundle != null) {
                        browserFragment.webView.restoreState(bundle);
                    } else if (!browserFragment.mainActivity.onReadyToHandleIntent(browserFragment)) {
                        browserFragment.webView.loadUrl("https://m.facebook.com/");
                    }
                    return;
                }
                return;
        }
    }
}
