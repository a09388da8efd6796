package app.browser;

import app.ads.InterstitialAdManager;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selralor.fbvideodownloader.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.VideoInfo;

import app.crash.ErrorReporter;

import app.util.AppHelper;

import tasks.DelayedAction;

import app.tasks.ActivityDelayedTask;

/**
 * Methods are called by page JavaScript on a WebView background thread, so UI work is posted with
 * runOnUiThread.
 */
public final class JsBridge {
    public long lastClickTime;
    public BrowserFragment fragment;
    /**
     * A non-null id resets the shared state and posts the HD lookup every time. Opening the task
     * is limited to once per 1500 ms; a null id still opens it with the URL and no id.
     */
    @JavascriptInterface
    public final void HandleVideoClickEvent(String id, String url) {
        InterstitialAdManager.getInstance(MainActivity.currentInstance);
        InterstitialAdManager.countSignificantEvent();
        VideoInfo videoInfo = null;
        if (id != null) {
            Log.i("SelraLorAppTAG", "BrowserJavascriptInterfaces-> HandleVideoClickEvent() -> videoId = " + id);
            MainActivity.hdVideoUrl = null;
            MainActivity.isHiddenWebViewReady = false;
            MainActivity.isWaitingForHdUrl = false;
            MainActivity.latestInstance.runOnUiThread(new DelayedAction(3, id));
        }
        // lastClickTime is shared with the play handler. Example: calls at 0 and 1000 ms open one
        // task, and a call at 1600 ms opens another.
        if (System.currentTimeMillis() - lastClickTime >= 1500L) {
            lastClickTime = System.currentTimeMillis();
            try {
                // If the video info cannot be built, the error is reported and no task is
                // posted.
                videoInfo = new VideoInfo(id, url);
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorReporter.getInstance().report(ex);
                return;
            }
            fragment.requireActivity().runOnUiThread(new ActivityDelayedTask(fragment, 11, videoInfo));
        }
    }
    /**
     * Shares the 1500 ms window with clicks, so a play right after a click opens nothing new. Uses
     * url2 when url is not a video URL.
     */
    @JavascriptInterface
    public final void HandleVideoPlayEvent(String url, String url2) {
        ErrorReporter.getInstance().report(new Exception("video played, click event not triggered"));
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime >= 1500) {
            lastClickTime = System.currentTimeMillis();
            VideoInfo videoInfo;
            try {
                boolean isVideoUrl = AppHelper.isVideoUrl(url);
                if (!isVideoUrl) {
                    url = url2;
                }
                videoInfo = new VideoInfo("", url);
            } catch (Exception ex) {
                ex.printStackTrace();
                ErrorReporter.getInstance().report(ex);
                return;
            }
            fragment.requireActivity().runOnUiThread(new ActivityDelayedTask(fragment, 11, videoInfo));
        }
    }
    @JavascriptInterface
    public void finishDetectVideo(String str, String str2) {
    }
    /**
     * Takes videoURL and videoID from the first element of "data". Input missing any of these is
     * reported and rethrown. A "new_video_detect" message carries no data and is only logged.
     */
    @JavascriptInterface
    public void onDataReceived(String str) {
        String videoId;
        String videoUrl;
        Log.i("SelraLorAppTAG", "BrowserJavascriptInterfaces-> OnDataReceived(): videoJSONString = " + str);
        try {
            JSONObject jSONObject = new JSONObject(str);
            if ("new_video_detect".equals(jSONObject.optString("js_cb_tag"))) {
                return;
            }
            JSONArray jSONArray = jSONObject.getJSONArray("data");
            videoUrl = jSONArray.getJSONObject(0).getString("videoURL");
            videoId = jSONArray.getJSONObject(0).getString("videoID");
        } catch (Exception exc) {
            String message = exc.toString();
            Log.e("SelraLorAppTAG", message);
            try {
                JSONObject jSONObject2 = new JSONObject(str);
                Log.i("SelraLorAppTAG", "JS_INTERFACE-> OnDataReceived(): Catch Exception: video_url = " + jSONObject2.getJSONArray("data").getJSONObject(0).getString("videoURL"));
            } catch (JSONException e) {
                Log.e("SelraLorAppTAG", message);
                e.printStackTrace();
                ErrorReporter.getInstance().report(e);
                throw new RuntimeException(e);
            }
            Log.e("SelraLorAppTAG", message);
            exc.printStackTrace();
            ErrorReporter.getInstance().report(exc);
            throw new RuntimeException(exc);
        }
        // Example: a 12-character id is passed on; an id of 11 characters or fewer is passed as
        // null, so only the URL is used (no HD lookup).
        if (videoId.length() > 11) {
            Log.i("SelraLorAppTAG", "onDataReceived() -> videoID.length() > 11");
            HandleVideoClickEvent(videoId, videoUrl);
            return;
        }
        Log.i("SelraLorAppTAG", "onDataReceived() -> videoID.length() <= 11");
        HandleVideoClickEvent(null, videoUrl);
    }
    @JavascriptInterface
    public void startDetectVideo(String str) {
    }
    @JavascriptInterface
    public void warningNoVideoDetect(String str, String str2) {
    }
}
