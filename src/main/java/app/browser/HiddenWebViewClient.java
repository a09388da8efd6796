/*
 * Watches page loads in a WebView for UrlDownloaderFragment. onPageStarted arms scriptPending, and
 * onPageFinished runs a script once the page reports full progress. The script returns the text of
 * the first application/json script block that starts with the expected prefix and mentions a
 * video url marker, and passes the result to a WebViewValueCallback. Most callbacks only log. The
 * legacy error callback also acts on the error. A redirect loop reloads the failing url. A connect
 * or host lookup failure closes the fragment's dialogs and shows either the download dialog, when
 * an SD url is already known, or the invalid-url dialog.
 */
package app.browser;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.crash.ErrorReporter;
import logging.Logger;
import app.util.AppHelper;

public final class HiddenWebViewClient extends WebViewClient {
    public final UrlDownloaderFragment fragment;
    /**
     * Stays true from onPageStarted until the first onPageFinished with full progress for a
     * non-blank url, so the script runs at most once per page start.
     */
    public boolean scriptPending = true;

    public HiddenWebViewClient(UrlDownloaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        StringBuilder sb = new StringBuilder("UrlHiddenWebViewClient.onPageFinished() -> url = ");
        sb.append(str);
        Log.i("SelraLorAppTAG", sb.toString());
        // onPageFinished can fire before progress reaches 100. Those calls skip the script and
        // leave scriptPending set, as does the about:blank load that precedes every page.
        if (webView.getProgress() == 100 && !"about:blank".equals(str)) {
            if (this.scriptPending) {
                Log.i("SelraLorAppTAG", "UrlHiddenWebViewClient.onPageFinished() -> webView.getProgress() == 100");
                // Writes cookies the page set to persistent storage before the script result is
                // used.
                CookieManager.getInstance().flush();
                // Pull the JSON script that carries the video urls out of the loaded page
                webView.evaluateJavascript("(function () {\n    // Get all script elements in the HTML document\n    const scriptElements = document.getElementsByTagName('script');\n    var arr = [];\n    var targetScript = null;\n    // Loop through the script elements and find the one that matches the criteria\n    for (let i = 0; i < scriptElements.length; i++) {\n        const scriptElement = scriptElements[i];\n        const scriptContent = scriptElement.textContent.trim();\n        if (scriptElement.type === 'application/json' && scriptContent.startsWith('{\\\"require\\\":[[\\\"ScheduledServerJS\\\",')) {\n            if (scriptContent.includes('progressive_urls') || scriptContent.includes('browser_native_')) {\n                console.log('scriptContent contains progressive_urls');\n                targetScript = scriptContent;\n                break;\n            }\n            arr.push(scriptElement)\n        }\n    }\n    if (targetScript != null) {\n        console.log('targetScript != null');\n        return targetScript;\n    } else {\n        console.log('targetScript == null');\n    }\n}\n)();", new WebViewValueCallback(1, this));
            }
            // Cleared even when it is already false, so later finish events for the same load
            // never rerun the script.
            this.scriptPending = false;
        }
        super.onPageFinished(webView, str);
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // Set after super, so every new navigation, including the about:blank load, re-arms the
        // script.
        this.scriptPending = true;
        StringBuilder sb = new StringBuilder("UrlHiddenWebViewClient.onPageStarted() -> url = ");
        sb.append(str);
        Log.i("SelraLorAppTAG", sb.toString());
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        webResourceError.getErrorCode();
        StringBuilder sb2 = new StringBuilder("UrlHiddenWebViewClient.onReceivedError() -> error.getErrorCode() = ");
        sb2.append(webResourceError.getErrorCode());
        Log.i("SelraLorAppTAG", sb2.toString());
        StringBuilder sb3 = new StringBuilder("UrlHiddenWebViewClient.onReceivedError() -> request.getUrl() = ");
        sb3.append(webResourceRequest.getUrl());
        Log.i("SelraLorAppTAG", sb3.toString());
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        Log.i("SelraLorAppTAG", "UrlHiddenWebViewClient.onReceivedHttpAuthRequest()");
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        int statusCode = webResourceResponse.getStatusCode();
        Log.i("SelraLorAppTAG", "UrlHiddenWebViewClient.onReceivedHttpError() -> statusCode = " + statusCode);
        // A 403 is logged a second time; it gets no special handling.
        if (statusCode == 403) {
            Log.i("SelraLorAppTAG", "UrlHiddenWebViewClient.onReceivedHttpError() -> statusCode = 403");
        }
    }

    @Override
    public final void onReceivedLoginRequest(WebView webView, String str, String str2, String str3) {
        Log.i("SelraLorAppTAG", "UrlHiddenWebViewClient.onReceivedLoginRequest()");
        super.onReceivedLoginRequest(webView, str, str2, str3);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning false lets the WebView follow every navigation and redirect itself, rather
        // than handing it to another app.
        return false;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        Log.i("SelraLorAppTAG", "UrlHiddenWebViewClient.onReceivedError() -> errorCode = " + errorCode);
        if (!AppHelper.isActivityDestroyed(this.fragment.mainActivity)) {
            // Error codes other than those below only show this toast.
            Toast.makeText(webView.getContext(), "Received Error", Toast.LENGTH_LONG).show();
            // A redirect loop is reported, loading stops, and the failing url is loaded again
            // after AppHelper.toWebUrl converts it.
            if (errorCode == ERROR_REDIRECT_LOOP) {
                ErrorReporter.getInstance().report(new Exception("redirect loop"));
                webView.stopLoading();
                webView.loadUrl(AppHelper.toWebUrl(failingUrl));
                return;
            }
            if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP) {
                // The text "null" counts as a missing SD url, the same as a real null.
                if (this.fragment.sdUrl.get() == null || this.fragment.sdUrl.get().equals("null")) {
                    Logger.warn("Lookup error in hidden webview and sd url was NOT available", ErrorReporter.getInstance());
                    this.fragment.dismissDialogs();
                    this.fragment.invalidUrlDialog.show();
                    return;
                }
                // With an SD url already known, the user can still get the download choices
                // despite the lookup error.
                this.fragment.dismissDialogs();
                this.fragment.showDownloadDialog();
                Logger.warn("Lookup error in hidden webview but sd url was available", ErrorReporter.getInstance());
            }
        }
    }
}
