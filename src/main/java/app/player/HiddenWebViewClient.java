package app.player;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Once a page has fully loaded, runs a script that finds the JSON script block holding the video
 * URLs and hands its text to VideoUrlCallback.
 */
public final class HiddenWebViewClient extends WebViewClient
{

    /**
     * Set in onPageStarted and cleared at the first onPageFinished with progress 100, so the
     * script runs at most once per started load.
     */
    public boolean loading;

    /**
     * Notify the host application that a page has started loading.
     *
     * @param view    the WebView that is initiating the callback.
     * @param url     the URL to be loaded.
     * @param favicon the favicon for this page if it already exists in the
     *                database.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        loading = true;
        super.onPageStarted(view, url, favicon);
        Log.i("SelraLorAppTAG", "HiddenWebView.onPageStarted() -> url = " + url);
        Log.i("SelraLorAppTAG", "HiddenWebView.onPageStarted() -> webView.getUrl() = " + view.getUrl());
        Log.i("SelraLorAppTAG", "HiddenWebView.onPageStarted() -> webView.getOriginalUrl() = " + view.getOriginalUrl());
    }

    /**
     * Notify host application that the current page has finished loading.
     *
     * @param view the WebView that is initiating the callback.
     * @param url  The URL of the page.
     */
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        // A finish callback below 100 percent does nothing and leaves loading set, so a later
        // callback at 100 can still run the script.
        if (view.getProgress() == 100) {
            if (loading) {
                Log.i("SelraLorAppTAG", "HiddenWebView.onPageFinished() -> webView.getProgress() == 100");
                Log.i("SelraLorAppTAG", "HiddenWebView.onPageFinished() -> url = " + url);
                Log.i("SelraLorAppTAG", "HiddenWebView.onPageFinished() -> webView.getUrl() = " + view.getUrl());
                Log.i("SelraLorAppTAG", "HiddenWebView.onPageFinished() -> webView.getOriginalUrl() = " + view.getOriginalUrl());

                // Only application/json script tags starting with the ScheduledServerJS require
                // prefix are checked. The first one mentioning progressive_urls or browser_native_
                // is returned. If none match, the function returns undefined, which
                // evaluateJavascript delivers as the string "null".
                String selectScriptContent = "(function () {\n" +
                        "    // Get all script elements in the HTML document\n" +
                        "    const scriptElements = document.getElementsByTagName('script');\n" +
                        "    var arr = [];\n" +
                        "    var targetScript = null;\n" +
                        "    // Loop through the script elements and find the one that matches the criteria\n" +
                        "    for (let i = 0; i < scriptElements.length; i++) {\n" +
                        "        const scriptElement = scriptElements[i];\n" +
                        "        const scriptContent = scriptElement.textContent.trim();\n" +
                        "        if (scriptElement.type === 'application/json' && scriptContent.startsWith('{\\\"require\\\":[[\\\"ScheduledServerJS\\\",')) {\n" +
                        "            if (scriptContent.includes('progressive_urls') || scriptContent.includes('browser_native_')) {\n" +
                        "                console.log('scriptContent contains progressive_urls');\n" +
                        "                targetScript = scriptContent;\n" +
                        "                break;\n" +
                        "            }\n" +
                        "            arr.push(scriptElement)\n" +
                        "        }\n" +
                        "    }\n" +
                        "    if (targetScript != null) {\n" +
                        "        console.log('targetScript != null');\n" +
                        "        return targetScript;\n" +
                        "    } else {\n" +
                        "        console.log('targetScript == null');\n" +
                        "    }\n" +
                        "}\n" +
                        ")();";
                // The script returns the JSON script content holding the video URLs, handled by the callback
                view.evaluateJavascript(selectScriptContent, new VideoUrlCallback());
            }
            // Cleared whether or not the script ran, so repeated finish callbacks for the same
            // load are ignored.
            loading = false;
        }
    }
}
