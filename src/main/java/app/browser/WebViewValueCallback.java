/*
 * Handles results of JavaScript evaluation for one of several owners, with kind selecting both the
 * owner's type and the action. Kind 0 resets the browser fragment's WebView and reloads the start
 * page, ignoring the value. Kind 1 treats the value as page text, extracts SD and HD video
 * addresses from it, stores them in the UrlDownloaderFragment's holders and static MainActivity
 * flags, may start an HD download, and posts a throttled UI update. Any other kind hands the value
 * to HiddenWebView.handleScript through the owner's host.
 */
package app.browser;

import models.VideoResponseModel;
import tasks.VideoUpdateRunnable;
import app.crash.ErrorReporter;
import app.util.AppHelper;
import app.webview.MultiModeWebViewClient;
import app.webview.HostWebChromeClient;
import app.web.HiddenWebView;
import logging.Logger;

import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdkUtils;
import com.selralor.fbvideodownloader.activities.MainActivity;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WebViewValueCallback implements ValueCallback {
    /**
     * Selects the branch in onReceiveValue and fixes what owner must be: a BrowserFragment for 0,
     * a HiddenWebViewClient for 1, a HostWebChromeClient for 2, a MultiModeWebViewClient
     * otherwise; a mismatch fails the cast.
     */
    public final int kind;
    public final Object owner;

    public WebViewValueCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        switch (this.kind) {
            case 0:
                BrowserFragment browserFragment = (BrowserFragment) this.owner;
                browserFragment.webView.stopLoading();
                browserFragment.webView.clearHistory();
                // Passing true also clears disk-cached files, not just memory.
                browserFragment.webView.clearCache(true);
                browserFragment.webView.loadUrl("https://m.facebook.com/");
                return;
            case 1:
                HiddenWebViewClient hiddenWebViewClient = (HiddenWebViewClient) this.owner;
                String str = (String) obj;
                Log.i("ClipSaverAppTAG", "HiddenWebView.evaluateJavascript().onReceive()");
                UrlDownloaderFragment urlDownloaderFragment = hiddenWebViewClient.fragment;
                Log.i("ClipSaverAppTAG", "fetchVideoRepresentationsFromURL() videoPostHTMLContent = " + str);
                VideoResponseModel videoResponseModel = new VideoResponseModel();
                try {
                    try {
                        // Three extraction passes run in order on the same text; later passes
                        // overwrite fields set by earlier ones, so the browser_native values win
                        // when present. A missing marker makes substring throw, and that pass's
                        // catch leaves its fields as they were.
                        if (str.contains("progressive_urls")) {
                            Log.i("ClipSaverAppTAG", "fetchVideoRepresentations.getURLs() -> htmlBody.contains(\"progressive_urls\")");
                            try {
                                // The slice runs from the progressive_urls key to the
                                // hls_playlist_urls key; the latter must come after the former or
                                // substring throws.
                                String substring = str.substring(str.indexOf("progressive_urls"), str.indexOf("hls_playlist_urls"));
                                String replace = substring.replace("\\", "");
                                // Keeps the text from the first array that opens with a
                                // progressive_url entry through the last closing bracket in the
                                // slice.
                                String substring2 = replace.substring(replace.indexOf("[{\"progressive_url\""), replace.lastIndexOf("]") + 1);
                                JSONArray jSONArray = new JSONArray(substring2);
                                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                                    // Each entry's metadata.quality picks the field: HD and SD are
                                    // stored, any other quality is ignored, and a later entry of
                                    // the same quality replaces an earlier one.
                                    String string = jSONObject.getJSONObject("metadata").getString("quality");
                                    String string2 = jSONObject.getString("progressive_url");
                                    if ("HD".equals(string)) {
                                        videoResponseModel.hdUrl = string2.replace("u0025", "%");
                                    }
                                    if ("SD".equals(string)) {
                                        videoResponseModel.sdUrl = string2.replace("u0025", "%");
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                ErrorReporter.getInstance().recordException(e2);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Log.e("ClipSaverAppTAG", Objects.requireNonNull(e2.getMessage()));
                    }
                    try {
                        if (str.contains("browser_native_sd_url")) {
                            // Without an HD key the SD part runs to the end of the text.
                            int hdKeyAt = str.indexOf("browser_native_hd_url");
                            String substring3 = str.substring(str.indexOf("browser_native_sd_url"), hdKeyAt < 0 ? str.length() : hdKeyAt);
                            videoResponseModel.sdUrl = substring3.substring(substring3.indexOf("https:"), substring3.indexOf("\",")).replace("\\u0025", "%").replace("\\", "");
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        Log.e("ClipSaverAppTAG", Objects.requireNonNull(e3.getMessage()));
                    }
                    try {
                        if (str.contains("browser_native_hd_url")) {
                            Log.i("ClipSaverAppTAG", "fetchVideoRepresentations.getURLs() -> htmlBody.contains(\"browser_native_hd_url\")");
                            // The HD slice runs from its key to videoDeliveryResponseFragment and
                            // is then cut again at the first "id, so both markers must appear
                            // after the key.
                            String substring4 = str.substring(str.indexOf("browser_native_hd_url"), str.indexOf("videoDeliveryResponseFragment"));
                            Log.i("ClipSaverAppTAG", "fetchVideoRepresentations.getURLs() -> hdTempText = " + substring4);
                            String substring5 = substring4.substring(substring4.indexOf("browser_native_hd_url"), substring4.indexOf("\"id"));
                            Log.i("ClipSaverAppTAG", "fetchVideoRepresentations.getURLs() -> hdTempText2 = " + substring5);
                            videoResponseModel.hdUrl = substring5.substring(substring4.indexOf("https:"), substring5.indexOf("\",")).replace("\\u0025", "%").replace("\\", "");
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        Log.e("ClipSaverAppTAG", Objects.requireNonNull(e4.getMessage()));
                    }
                    // Only a valid HD URL triggers an automatic download, and only while
                    // isWaitingForHdUrl. Both flags are cleared afterwards, so it runs once per
                    // arming.
                    if (videoResponseModel.hdUrl != null && URLUtil.isValidUrl(videoResponseModel.hdUrl)) {
                        MainActivity.hdVideoUrl = videoResponseModel.hdUrl;
                        if (MainActivity.isWaitingForHdUrl) {
                            Log.i("ClipSaverAppTAG", "fetchVideoRepresentations() isWaitingForHDProcessToFinish = true");
                            if (MainActivity.hdVideoUrl != null) {
                                Log.i("ClipSaverAppTAG", "hdVideoURL = " + MainActivity.hdVideoUrl);
                                AppHelper.startVideoDownload(MainActivity.latestInstance, videoResponseModel.hdUrl, "Unknown");
                            }
                            MainActivity.hdVideoUrl = null;
                            MainActivity.isWaitingForHdUrl = false;
                        }
                    } else {
                        Log.i("ClipSaverAppTAG", "videoResponseModel.getVideoUrl_SD() -> " + videoResponseModel.sdUrl);
                        Log.i("ClipSaverAppTAG", "videoResponseModel.getVideoUrl_HD() -> " + videoResponseModel.hdUrl);
                        // Reached whenever no valid HD address was found, including when the text
                        // held no video data at all.
                        Toast.makeText(MainActivity.currentInstance, "this video does not have HD version, download the standard version instead", Toast.LENGTH_SHORT).show();
                    }
                    // Only found values are pushed to the fragment's sdUrl and hdUrl holders; a
                    // missing one is not written here.
                    if (videoResponseModel.sdUrl != null) {
                        urlDownloaderFragment.sdUrl.set(videoResponseModel.sdUrl);
                    }
                    if (videoResponseModel.hdUrl != null) {
                        urlDownloaderFragment.hdUrl.set(videoResponseModel.hdUrl);
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                    Log.e("ClipSaverAppTAG", String.valueOf(e6.getMessage()));
                }
                // Set after parsing whatever its outcome, since the outer catch falls through to
                // here.
                MainActivity.isHiddenWebViewReady = true;
                urlDownloaderFragment.isPrivateVideo = false;
                // Page text containing 'sign out' sets isPrivateVideo, which is passed on to the UI
                // update.
                if (str.contains("sign out")) {
                    Log.i("ClipSaverAppTAG", "UrlJavascriptInterfaces : it is private video. videoUrl = ");
                    urlDownloaderFragment.isPrivateVideo = true;
                }
                // Throttles UI updates to one per 1500 ms: with the last request at 10,000 ms and
                // now 11,200 ms the gap is 1,200, so nothing is posted, though the holders and
                // flags above are already updated.
                if (System.currentTimeMillis() - urlDownloaderFragment.lastRequestTime >= 1500) {
                    urlDownloaderFragment.lastRequestTime = System.currentTimeMillis();
                    // With only HD found, SD falls back to the HD address so the update receives
                    // an address whenever one was found.
                    if (videoResponseModel.sdUrl == null && videoResponseModel.hdUrl != null) {
                        videoResponseModel.sdUrl = videoResponseModel.hdUrl;
                        Logger.log("SD video is null but HD video exists", ErrorReporter.getInstance());
                    }
                    // Posted to the UI thread with the model, SD address and private flag as they
                    // stand at this point.
                    AppLovinSdkUtils.runOnUiThread(new VideoUpdateRunnable(urlDownloaderFragment, videoResponseModel, videoResponseModel.sdUrl, urlDownloaderFragment.isPrivateVideo, 1));
                }
                Log.i("ClipSaverAppTAG", "fetchVideoRepresentations() sdUrl = " + videoResponseModel.sdUrl);
                Log.i("ClipSaverAppTAG", "fetchVideoRepresentations() hdUrl = " + videoResponseModel.hdUrl);
                Log.i("ClipSaverAppTAG", "fetchVideoRepresentations() Finished");
                return;
            case 2:
                // This kind and the default both pass the script result to handleScript; owner's
                // host must be a HiddenWebView.
                HostWebChromeClient hostWebChromeClient = (HostWebChromeClient) this.owner;
                String str4 = (String) obj;
                Log.i("ClipSaverAppTAG", "SmartHiddenWebView.evaluateJavascript().onReceive()");
                HiddenWebView.handleScript((HiddenWebView) hostWebChromeClient.host, str4);
                return;
            default:
                MultiModeWebViewClient multiModeWebViewClient = (MultiModeWebViewClient) this.owner;
                String str5 = (String) obj;
                Log.i("ClipSaverAppTAG", "SmartHiddenWebView.evaluateJavascript().onReceive()");
                HiddenWebView.handleScript((HiddenWebView) multiModeWebViewClient.host, str5);
                return;
        }
    }
}
