/*
 * Pulls SD and HD progressive video URLs out of a page script's result by substring searches and
 * JSON parsing, then acts on the HD result through static MainActivity fields. Two text layouts
 * are handled. In the first, a progressive_urls array is read as JSON and sorted by quality. In
 * the second, separate browser_native keys are cut out by index. Parsing exceptions are caught at
 * several nesting levels, so the ready flag at the end is still reached after a failed parse.
 */
package app.player;

import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.selralor.fbvideodownloader.activities.MainActivity;

import app.crash.ErrorReporter;
import app.util.AppHelper;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the text returned by the script in HiddenWebViewClient. It stores a valid HD URL on
 * MainActivity and starts the download if the user is waiting for HD. isHiddenWebViewReady is set on
 * every path, including failures.
 */
public final class VideoUrlCallback implements ValueCallback<String>
{
    /**
     * Receives the script content returned by the hidden WebView and extracts
     * the SD and HD video URLs from it.
     */
    @Override
    public final void onReceiveValue(String htmlContent)
    {
        Log.i("SelraLorAppTAG", "HiddenWebView.evaluateJavascript().onReceive()");
        Log.i("SelraLorAppTAG", "fetchVideoRepresentations() videoPostHTMLContent = " + htmlContent);
        String hdUrl = null;
        String sdUrl = null;
        try {
            try {
                // evaluateJavascript delivers the script result JSON-encoded, so quotes arrive
                // escaped; removing every backslash below turns the cut-out text back into
                // parseable JSON, and a script that returned nothing yields the text null, which
                // matches neither layout.
                if (htmlContent.contains("progressive_urls")) {
                    Log.i("SelraLorAppTAG",
                            "fetchVideoRepresentations.getURLs() -> htmlBody.contains(\"progressive_urls\")");
                    try {
                        // The slice runs from progressive_urls up to hls_playlist_urls; if the
                        // latter is missing, indexOf gives -1, substring throws, and the catch
                        // below leaves both URLs null.
                        String progressiveText = htmlContent.substring(htmlContent.indexOf("progressive_urls"),
                                htmlContent.indexOf("hls_playlist_urls")).replace("\\", "");
                        // lastIndexOf("]") + 1 keeps the array's closing bracket, so text ending
                        // in ...}]} is cut to ...}] before JSON parsing.
                        String progressiveJson = progressiveText.substring(progressiveText.indexOf("[{\"progressive_url\""),
                                progressiveText.lastIndexOf("]") + 1);
                        JSONArray array = new JSONArray(progressiveJson);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String quality = jsonObject.getJSONObject("metadata").getString("quality");
                            String progressiveUrl = jsonObject.getString("progressive_url");
                            // A later entry with the same quality overwrites an earlier one, so
                            // the last HD and the last SD entries win.
                            if ("HD".equals(quality)) {
                                hdUrl = progressiveUrl.replace("u0025", "%");
                            }
                            if ("SD".equals(quality)) {
                                sdUrl = progressiveUrl.replace("u0025", "%");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().report(e);
                    }
                } else {
                    Log.i("SelraLorAppTAG",
                            "fetchVideoRepresentations.getURLs() -> !htmlBody.contains(\"progressive_urls\")");
                    try {
                        if (htmlContent.contains("browser_native_sd_url")) {
                            Log.i("SelraLorAppTAG",
                                    "fetchVideoRepresentations.getURLs() -> htmlBody.contains(\"browser_native_sd_url\")");
                            // Without an HD key the SD part runs to the end of the text.
                            int hdKeyAt = htmlContent.indexOf("browser_native_hd_url");
                            String sdTempText = htmlContent.substring(htmlContent.indexOf("browser_native_sd_url"),
                                    hdKeyAt < 0 ? htmlContent.length() : hdKeyAt);
                            sdUrl = sdTempText.substring(sdTempText.indexOf("https:"), sdTempText.indexOf("\","))
                                    .replace("\\u0025", "%").replace("\\", "");
                        } else {
                            sdUrl = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        Objects.requireNonNull(message);
                        Log.e("SelraLorAppTAG", message);
                        sdUrl = null;
                    }
                    try {
                        if (htmlContent.contains("browser_native_hd_url")) {
                            Log.i("SelraLorAppTAG",
                                    "fetchVideoRepresentations.getURLs() -> htmlBody.contains(\"browser_native_hd_url\")");
                            // The HD slice is bounded first by videoDeliveryResponseFragment and
                            // then by the next quoted id key, so text lacking either one throws
                            // and leaves hdUrl null.
                            String hdTempText = htmlContent.substring(htmlContent.indexOf("browser_native_hd_url"),
                                    htmlContent.indexOf("videoDeliveryResponseFragment"));
                            Log.i("SelraLorAppTAG", "fetchVideoRepresentations.getURLs() -> hdTempText = " + hdTempText);
                            String hdTempText2 = hdTempText.substring(hdTempText.indexOf("browser_native_hd_url"),
                                    hdTempText.indexOf("\"id"));
                            Log.i("SelraLorAppTAG", "fetchVideoRepresentations.getURLs() -> hdTempText2 = " + hdTempText2);
                            hdUrl = hdTempText2.substring(hdTempText.indexOf("https:"), hdTempText2.indexOf("\","))
                                    .replace("\\u0025", "%").replace("\\", "");
                        } else {
                            hdUrl = null;
                        }
                    } catch (Exception e) {
                        hdUrl = null;
                        e.printStackTrace();
                        String message = e.getMessage();
                        Objects.requireNonNull(message);
                        Log.e("SelraLorAppTAG", message);
                        hdUrl = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
            }
            Log.i("SelraLorAppTAG", "fetchVideoRepresentations() sdUrl = " + sdUrl);
            Log.i("SelraLorAppTAG", "fetchVideoRepresentations() hdUrl = " + hdUrl);
            // URLUtil.isValidUrl is checked as well as null, so a parsed but malformed HD string
            // is handled like no HD at all.
            if (hdUrl != null && URLUtil.isValidUrl(hdUrl)) {
                MainActivity.hdVideoUrl = hdUrl;
                // When isWaitingForHdUrl is set, the download starts here with
                // MainActivity.latestInstance and both static fields are cleared afterwards;
                // otherwise hdVideoUrl stays stored for MainActivity to read.
                if (MainActivity.isWaitingForHdUrl) {
                    Log.i("SelraLorAppTAG", "fetchVideoRepresentations() isWaitingForHDProcessToFinish = true");
                    if (MainActivity.hdVideoUrl != null) {
                        Log.i("SelraLorAppTAG", "hdVideoURL = " + MainActivity.hdVideoUrl);
                        AppHelper.startVideoDownload(MainActivity.latestInstance, hdUrl, "Unknown");
                    }
                    MainActivity.hdVideoUrl = null;
                    MainActivity.isWaitingForHdUrl = false;
                }
            } else {
                Log.i("SelraLorAppTAG", "videoResponseModel.getVideoUrl_SD() -> " + sdUrl);
                Log.i("SelraLorAppTAG", "videoResponseModel.getVideoUrl_HD() -> " + hdUrl);
                // Shown for every case without a valid HD URL, including text with neither known
                // layout, parsing that threw, and results where only an SD URL was found.
                Toast.makeText(MainActivity.currentInstance,
                        "this video does not have HD version, download the standard version instead", Toast.LENGTH_SHORT).show();
            }
            Log.i("SelraLorAppTAG", "fetchVideoRepresentations() Finished");
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            Log.e("SelraLorAppTAG", String.valueOf(message));
        }
        MainActivity.isHiddenWebViewReady = true;
    }
}
