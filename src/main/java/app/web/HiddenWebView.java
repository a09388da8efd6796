package app.web;

import android.content.Context;
import android.webkit.WebView;

import app.player.VideoUrlCallback;

/**
 * The off-screen WebView of the URL tab; it is never added to a window.
 */
public class HiddenWebView extends WebView {

    public HiddenWebView(Context context) {
        super(context);
    }

    /**
     * Hands the page script found by the smart hidden clients to the HD link parser.
     */
    public static void handleScript(HiddenWebView webView, String script) {
        // Each call hands the script to a new VideoUrlCallback; nothing is kept on the view.
        new VideoUrlCallback().onReceiveValue(script);
    }
}
