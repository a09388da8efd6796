/*
 * Routes WebView chrome callbacks by a mode fixed at construction. Mode 0 adds a fallback video
 * poster for MainActivity, and mode 1 waits for a page to finish before reading an embedded JSON
 * script block back into Java. Every other callback, and every other mode, falls through to the
 * platform's WebChromeClient.
 */
package app.webview;

import app.browser.WebViewValueCallback;
import app.crash.ErrorReporter;

import com.selralor.fbvideodownloader.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selralor.fbvideodownloader.activities.MainActivity;

/**
 * One WebChromeClient shared by several hosts. mode selects behaviour and fixes the expected host
 * type: 0 MainActivity, 1 the URL tab's HiddenWebView. A host of any other type makes the cast in that
 * branch throw ClassCastException.
 */
public final class HostWebChromeClient extends WebChromeClient {
    /**
     * Fixed per instance. The MainActivity constructor always sets 0. Values other than 0 and 1
     * get only platform behaviour.
     */
    public final int mode;
    /**
     * Typed as KeyEvent.Callback, so an activity or a view can be passed. Each branch casts it to
     * the type its mode expects.
     */
    public final KeyEvent.Callback host;


    public HostWebChromeClient(KeyEvent.Callback host, int mode) {
        super();
        this.mode = mode;
        this.host = host;
    }

    /**
     * In mode 0 the platform poster wins when present. Only when it is null is fb2x decoded, or a
     * blank 50x50 ARGB bitmap made for a null or finishing activity. The cast sits before the try,
     * so a host of the wrong type throws to the caller and is not recorded.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap image;

        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.host;

                try {
                    image = super.getDefaultVideoPoster();
                    if (image == null) {
                        if (mainActivity != null && !mainActivity.isFinishing())
                            image = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.fb2x);
                        else
                            image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    }
                } catch (Exception e) {
                    // A failure during the poster lookup or decode is printed and recorded, and
                    // the result becomes null.
                    e.printStackTrace();
                    ErrorReporter.getInstance().recordException(e);
                    image = null;
                }
                break;
            default:
                // Mode 1 and unknown modes return whatever the platform gives, which may be null.
                image = super.getDefaultVideoPoster();
        }

        return image;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // The switch has only a default branch, so every mode gets the platform behaviour. The
        // same holds for the file chooser and touch icon callbacks below.
        switch (mode) {
            default:
                super.onReceivedTitle(webView, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        switch (mode) {
            default:
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        switch (mode) {
            default:
                super.onReceivedTouchIconUrl(webView, url, precomposed);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        switch (mode) {
            case 1:
                super.onProgressChanged(webView, i);
                if (i == 100) {
                    // The scan runs only at 100, once the document is expected to be complete. It
                    // returns the trimmed text of the first application/json script that starts
                    // with the ScheduledServerJS require prefix and contains
                    // browser_native_hd_url, and returns nothing if none matches.
                    // evaluateJavascript delivers that result, JSON-encoded, to a
                    // WebViewValueCallback made with mode 2 and this client.
                    webView.evaluateJavascript("(\n    function () {\n        // Get all script elements in the HTML document\n        const scriptElements = document.getElementsByTagName('script');\n\n        var arr = [];\n        var targetScript = null;\n\n        // Loop through the script elements and find the one that matches the criteria\n        for (let i = 0; i < scriptElements.length; i++) {\n            const scriptElement = scriptElements[i];\n            const scriptContent = scriptElement.textContent.trim();\n            if (scriptElement.type === 'application/json' &&\n                scriptContent.startsWith('{\"require\":[[\"ScheduledServerJS\",')) {\n                if (scriptContent.includes('browser_native_hd_url')) {\n                    console.log('scriptContent contains browser_native_hd_url');\n                    targetScript = scriptContent;\n                    break;\n                }\n                //arr.push(scriptElement)\n            }\n        }\n\n        if (targetScript != null) {\n            console.log('targetScript != null');\n            return targetScript;\n        } else {\n            console.log('targetScript == null');\n        }\n    }\n)();"
                            , new WebViewValueCallback(2, this)
                    );

                }
                break;
            default:
                super.onProgressChanged(webView, i);
        }
    }

    /**
     * Binds MainActivity with mode 0, the same as the two-argument constructor given 0.
     */
    public HostWebChromeClient(MainActivity host) {
        super();
        this.mode = 0;
        this.host = host;
    }
}
