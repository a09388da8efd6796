/*
 * BannerFactory that returns its one WebViewLifecycle for any non-zero size, and null when either
 * requested dimension is zero.
 */
package app.appbrain;

import android.webkit.WebView;

import com.google.android.gms.internal.ads.Qa;

public final class WebViewHolder extends BannerFactory {
    public final WebViewLifecycle webViewAd;

    public WebViewHolder(WebView webView, String url) {
        // The same WebView is passed twice: once to the superclass constructor and once kept for
        // pause and resume.
        webViewAd = new WebViewLifecycle(webView, url, webView);
    }

    @Override
    public final Qa createAdView(int width, int height) {
        if ((width == 0) || (height == 0)) {
            return null;
        }

        return webViewAd;
    }
}
