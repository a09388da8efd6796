/*
 * Subclass of Qa whose j() resumes and p() pauses the stored WebView. The constructor passes 25
 * and the string to Qa unchanged.
 */
package app.appbrain;

import android.webkit.WebView;

import com.google.android.gms.internal.ads.Qa;

import common.AdsLog;
import common.LogDelegate;

public final class WebViewLifecycle extends Qa {
    public final WebView webView;

    public WebViewLifecycle(WebView view, String str, WebView webView) {
        super(view, 25, str);
        this.webView = webView;
    }

    public final void j() {
        ((LogDelegate) AdsLog.getDelegate()).getClass();
        webView.onResume();
    }

    public final void p() {
        ((LogDelegate) AdsLog.getDelegate()).getClass();
        webView.onPause();
    }
}
