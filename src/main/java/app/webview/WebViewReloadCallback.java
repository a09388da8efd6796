/*
 * Receives the Boolean results of connectivity checks for a BrowserFragment's WebView and turns a
 * true result into a reload. Mode 0 answers the one-off check and, on false, starts a watch. Every
 * other mode answers that watch. A reload happens only while the fragment's activity is live, and
 * otherwise reloadPending is set so the reload happens later.
 */
package app.webview;

import app.browser.BrowserFragment;

import android.webkit.WebView;

public final class WebViewReloadCallback {
    public final int mode;
	/**
	 * target.host is cast to BrowserFragment on every path, so this client must be bound to one.
	 */
	public final MultiModeWebViewClient target;
	public final WebView webView;

    public WebViewReloadCallback(MultiModeWebViewClient multiModeWebViewClient, WebView webView, int mode) {
		this.mode = mode;
        target = multiModeWebViewClient;
        this.webView = webView;
    }

	public final void onResult(Object value) {
		switch (mode) {
			case 0:
                // value is unboxed as Boolean, so a null or non-Boolean result throws.
                if ((Boolean) value) {
                    if (((BrowserFragment) target.host).mainActivity == null || ((BrowserFragment) target.host).mainActivity.isFinishing()) {
                        ((BrowserFragment) target.host).reloadPending = true;
                    } else {
                        webView.stopLoading();
                        webView.reload();
                    }
                    ((BrowserFragment) target.host).connectivityCheck = null;
                } else {
                    // A false result with no live activity does nothing and leaves
                    // connectivityCheck set.
                    if (((BrowserFragment) target.host).mainActivity != null && !((BrowserFragment) target.host).mainActivity.isFinishing()) {
                        BrowserFragment bf = (BrowserFragment) target.host;
                        // The watch probes with the fragment's settings; its results come back through a
                        // mode-1 instance bound to the same client and WebView.
                        bf.connectivityWatch = bf.connectivityProbe.observe(new WebViewReloadCallback(target, webView, 1));
                    } else {
                        return;
                    }
                }
                return;
            default:
                // A false result in this mode is ignored, leaving the watch and its field in
                // place.
                if ((Boolean) value && ((BrowserFragment) target.host).mainActivity != null && !((BrowserFragment) target.host).mainActivity.isFinishing()) {
                    // Even with a live activity, a paused fragment defers the reload through
                    // reloadPending.
                    if (!((BrowserFragment) target.host).paused && ((BrowserFragment) target.host).mainActivity != null && !((BrowserFragment) target.host).mainActivity.isFinishing()) {
                        webView.onResume();
                        webView.stopLoading();
                        webView.reload();
                    } else {
                        ((BrowserFragment) target.host).reloadPending = true;
                    }

                    // Both checks are disposed and their fields cleared, so a later result cannot act
                    // on them again.
                    ConnectivityProbe watch = ((BrowserFragment) target.host).connectivityWatch;
                    if (watch != null) watch.dispose();
                    ((BrowserFragment) target.host).connectivityWatch = null;
                    ConnectivityProbe check = ((BrowserFragment) target.host).connectivityCheck;
                    if (check != null) check.dispose();
                    ((BrowserFragment) target.host).connectivityCheck = null;
                }
        }
	}
}
