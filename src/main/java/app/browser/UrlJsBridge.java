/*
 * Takes page HTML from a WebView script, pulls SD and HD video URLs out of it by string slicing
 * and JSON parsing, and hands the result to the UI thread. extractLinksFromBodyNode stores what it
 * finds in the sdVideoUrl, hdVideoUrl and isPrivateVideo fields. It then posts a
 * VideoUpdateRunnable carrying this bridge, the SD URL and the private flag. A null or empty body
 * posts BridgeDialogRunnable kind 0 (the invalid-URL dialog) instead, while privateVideo posts
 * kind 1 (the retry dialog). The remaining callbacks only log.
 */
package app.browser;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selralor.fbvideodownloader.activities.MainActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crash.ErrorReporter;

import logging.Logger;

import app.util.AppHelper;

import tasks.VideoUpdateRunnable;

public final class UrlJsBridge {
    /**
     * Result fields for the latest accepted call, reset to null/false at the start of each parse
     * of a non-empty body.
     */
    public String hdVideoUrl;
    /**
     * Epoch milliseconds of the last call that passed the throttle. It is volatile because
     * JavaScript interface methods run on a WebView background thread, not the UI thread.
     */
    public volatile long lastExtractTime;
    public String sdVideoUrl;
    public final MainActivity activity;
    public final UrlDownloaderFragment fragment;
    public boolean isPrivateVideo;
    public UrlJsBridge(MainActivity mainActivity, UrlDownloaderFragment urlDownloaderFragment) {
        this.activity = mainActivity;
        this.fragment = urlDownloaderFragment;
    }
    /**
     * str is the page HTML and str2 the page URL; str2 is only used in log lines.
     */
    @JavascriptInterface
    public void extractLinksFromBodyNode(String str, String str2) {
        Log.i("SelraLorAppTAG", "UrlJavascriptInterfaces.extractLinksFromBodyNode() -> videoUrl = " + str2);
        // Calls within 1500 ms of the last accepted one are dropped with no result and no dialog.
        // Example: after a call accepted at t=10000, a call at 11400 returns here, and one at
        // 11500 proceeds because 1500 is not less than 1500.
        if (System.currentTimeMillis() - this.lastExtractTime < 1500) {
            return;
        }
        this.lastExtractTime = System.currentTimeMillis();
        // The timestamp is updated before this check, so a call dropped for a destroyed activity
        // still blocks calls for the next 1500 ms.
        if (AppHelper.isActivityDestroyed(this.activity)) {
            return;
        }
        // A null or empty body skips all parsing and falls through to the invalid-URL dialog at
        // the end of the method.
        if (str != null && str.length() != 0) {
            JSONArray jSONArray;
            try {
                String debugMsg = null;
                // Cleared on each call so URLs and the private flag from an earlier page do not
                // carry into this result.
                this.sdVideoUrl = null;
                this.hdVideoUrl = null;
                this.isPrivateVideo = false;
                // There are two page layouts. A body with progressive_urls is parsed as a JSON
                // array; otherwise the browser_native keys are cut out as plain text.
                if (str.contains("progressive_urls")) {
                    Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> htmlBody.contains(\"progressive_urls\")");
                    try {
                        // This slices from the progressive_urls key to the hls_playlist_urls key.
                        // If either key is missing, substring throws, the catch below reports it,
                        // and both URLs stay null.
                        String sdvideoBody = str.substring(str.indexOf("progressive_urls"), str.indexOf("hls_playlist_urls"));
                        sdvideoBody = sdvideoBody.replace("\\", "");
                        // Keeps the text from the opening [{"progressive_url" through the last ]
                        // in the slice, inclusive, so that it is a bare JSON array.
                        sdvideoBody = sdvideoBody.substring(sdvideoBody.indexOf("[{\"progressive_url\""), sdvideoBody.lastIndexOf("]") + 1);
                        jSONArray = new JSONArray(sdvideoBody);
                        // Each entry's metadata.quality decides which field it fills, and entries
                        // of other qualities are ignored. If a quality repeats, the last entry
                        // wins. An entry without metadata throws and ends the loop, but URLs set
                        // by earlier entries are kept.
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            String quality = jSONObject.getJSONObject("metadata").getString("quality");
                            String videoUrl = jSONObject.getString("progressive_url");
                            if ("HD".equals(quality)) {
                                // Restores percent escapes, for example "au00252Fb" becomes
                                // "a%2Fb".
                                this.hdVideoUrl = videoUrl.replace("u0025","%");
                            }
                            if ("SD".equals(quality)) {
                                this.sdVideoUrl = videoUrl.replace("u0025", "%");
                            }
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        ErrorReporter.getInstance().report(exc);
                    }
                } else {
                    Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> !htmlBody.contains(\"progressive_urls\")");
                    try {
                        // The SD and HD searches sit in separate try blocks, so a failure in the
                        // SD part does not skip the HD search.
                        if (str.contains("browser_native_sd_url")) {
                            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> htmlBody.contains(\"browser_native_sd_url\")");
                            // Without an HD key the SD part runs to the end of the body.
                            int hdKeyAt = str.indexOf("browser_native_hd_url");
                            String sdVideoUrlHtmlBody = str.substring(str.indexOf("browser_native_sd_url"), hdKeyAt < 0 ? str.length() : hdKeyAt);
                            String sdVideoUrlHtmlBody2 = sdVideoUrlHtmlBody.substring(sdVideoUrlHtmlBody.indexOf("https:"), sdVideoUrlHtmlBody.indexOf("\","));
                            this.sdVideoUrl = sdVideoUrlHtmlBody2.replace("\\u0025", "%");
                            this.sdVideoUrl = sdVideoUrl.replace("\\", "");
                        }
                    } catch (Exception exc2) {
                        exc2.printStackTrace();
                        debugMsg = exc2.getMessage();
                        String checkNotNull = Objects.requireNonNull(debugMsg);
                        Log.e("SelraLorAppTAG", checkNotNull);
                    }
                    try {
                        if (str.contains("browser_native_hd_url")) {
                            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> htmlBody.contains(\"browser_native_hd_url\")");
                            // The HD text is narrowed twice: first up to
                            // videoDeliveryResponseFragment, then up to the first "id. This keeps
                            // the https: and "," searches inside the HD entry. If a marker is
                            // missing, substring throws and hdVideoUrl stays null.
                            String hdUrlPart1 = str.substring(str.indexOf("browser_native_hd_url"), str.indexOf("videoDeliveryResponseFragment"));
                            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> hdTempText = " + hdUrlPart1);
                            String substring2 = hdUrlPart1.substring(hdUrlPart1.indexOf("browser_native_hd_url"), hdUrlPart1.indexOf("\"id"));
                            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> hdTempText2 = " + substring2);
                            String substring3 = substring2.substring(hdUrlPart1.indexOf("https:"), substring2.indexOf("\","));
                            this.hdVideoUrl = substring3.replace("\\u0025", "%");
                            this.hdVideoUrl = hdVideoUrl.replace("\\", "");
                        }
                    } catch (Exception exc3) {
                        exc3.printStackTrace();
                        debugMsg = exc3.getMessage();
                        String checkNotNull2 = Objects.requireNonNull(debugMsg);
                        Log.e("SelraLorAppTAG", checkNotNull2);
                    }
                }
            } catch (Exception exc4) {
                exc4.printStackTrace();
                ErrorReporter.getInstance().report(exc4);
            }
            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> sd_video_url = " + this.sdVideoUrl);
            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.getURLs() -> hd_video_url = " + this.hdVideoUrl);
            // Falls back to the HD URL when SD is missing or empty, so the posted result carries a
            // URL whenever either one was found.
            if ((this.sdVideoUrl == null || this.sdVideoUrl.isEmpty()) && this.hdVideoUrl != null && !this.hdVideoUrl.isEmpty()) {
                this.sdVideoUrl = this.hdVideoUrl;
                Logger.warn("SD video is null but HD video exists",  ErrorReporter.getInstance());
            }
            // The private flag depends only on the literal text "sign out" anywhere in the body.
            // It is checked even when no URL was found.
            if (str.contains("sign out")) {
                Log.i("SelraLorAppTAG", "UrlJavascriptInterfaces : it is private video. videoUrl = " + str2);
                this.isPrivateVideo = true;
            }
            // The result is posted only while the activity exists and is not finishing; otherwise
            // the parsed fields are kept but nothing is shown.
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new VideoUpdateRunnable(this, null, this.sdVideoUrl, this.isPrivateVideo, 0));
                return;
            }
            return;
        }
        // This point is reached only when the body was null or empty.
        this.activity.runOnUiThread(new BridgeDialogRunnable(this, 0));
    }
    @JavascriptInterface
    public void onReceive_403_Error() {
        Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.onReceive_403_Error()");
    }
    /**
     * This callback and onReceive_403_Error only log; they change no state and post nothing.
     */
    @JavascriptInterface
    public void onSignInPageDetected(boolean flag) {
        if (flag) {
            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.onSignInPageDetected(true)");
        } else {
            Log.i("SelraLorAppTAG", "UrlJavascripInterfaces.onSignInPageDetected(false)");
        }
    }
    @JavascriptInterface
    public void privateVideo() {
        // Shows the retry dialog, skipped when the activity is null or finishing.
        Log.i("SelraLorAppTAG", "UrlJavascriptInterfaces.privateVideo()");
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(new BridgeDialogRunnable(this, 1));
        }
    }
}
