package app.webview;

import app.ads.AppRatingManager;
import adsdk.AdUtils;
import adsdk.ErrorHandler;
import app.ads2.OfferwallScreen;
import adsdk.OpenActions;
import app.ads2.ScreenHost;
import appcontext.AppContextHolder;
import broadcast.ConnectionHolder;
import app.browser.BrowserFragment;
import app.browser.WebViewValueCallback;
import app.webview3.WebViewReloadCallback;
import cancellation.CancelableHelper;
import checks.ObjectChecks;
import connectivity.ConnectivityStrategy;
import connectivity.ProgressController;
import app.crash.ErrorReporter;
import customtab.CustomTabOpener;
import disposables.Cancelable;
import errors.FatalErrors;
import events.BroadcastType;
import app.video.PlayCoreLogger;
import mainthread.MainSchedulers;
import mainthread.MainThreadScheduler;
import observers.CallbackObserver;
import operators.ObserveOnObserver;
import operators.SubscribeOnObserver;
import reactive.AsyncSource;
import scheduling.TaskScheduler;
import schedulers.BackgroundSchedulers;
import app.tasks.ActivityDelayedTask;
import app.util.AppHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.internal.ads.zzfnc;
import com.google.android.gms.internal.ads.zzfoa;
import com.google.android.gms.internal.consent_sdk.zzbv;
import com.google.android.gms.internal.consent_sdk.zzg;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One WebViewClient whose behaviour is chosen by `mode`. Each callback switches on the mode and
 * casts `host` to the type listed on the field. Modes without a case get the WebViewClient
 * defaults.
 */
public final class MultiModeWebViewClient extends WebViewClient {

    /**
     * Fixed at construction. The host must have the type that matches its mode, or the casts throw
     * ClassCastException.
     */
    public final int mode;

    /**
     * State by mode:
     * mode == 0 -> zzbv
     * mode == 1 -> BrowserFragment
     * mode == 3 -> FinestWebViewActivity
     * mode == 4 -> zzfnc
     * mode == 5 -> OfferwallScreen
     */
    public Object host;

    /**
     * Creates a client in mode 1 without a host.
     */
    public MultiModeWebViewClient() {
        // Mode 1 with a null host: the host must be assigned before any mode-1 callback reads it.
        super();
        this.mode = 1;
    }

    /**
     * Sets the internal variables.
     * @param mode The mode of this WebViewClient.
     * @param host The host object of this web client.
     */
    public MultiModeWebViewClient(int mode, Object host) {
        super();
        this.mode = mode;
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The platform calls this request-based overload on newer versions. Mode 1 is handled only
        // here, and modes 3 and 5 only in the String overload.
        switch (mode) {
            case 0: {
                String consentUrl = request.getUrl().toString();
                zzbv consentWebView = (zzbv) host;
                if (consentUrl != null && consentUrl.startsWith("consent://")) {
                    consentWebView.b.handleUrl(consentUrl);
                    return true;
                }
                return false;
            }
            case 1: {
                String url = request.getUrl().toString();
                Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> url = " + url);
                AppRatingManager.getInstance(((BrowserFragment) host).mainActivity).countEventDownload();
                // A missing or finishing activity cancels the navigation without opening anything.
                // The download event above is counted before this check.
                if (((BrowserFragment) host).mainActivity == null || ((BrowserFragment) host).mainActivity.isFinishing()) {
                    return true;
                }
                // Login pages load inside the WebView itself.
                if (url.contains("/login.php")) {
                    return false;
                }
                // Appends a next parameter so logout lands back on the mobile home page. True is
                // returned because loadUrl has already started the new load. The "&" assumes the
                // URL already has a query.
                if (url.contains("/logout.php")) {
                    url = url + "&next=https://m.facebook.com/";
                    view.loadUrl(url);
                    return true;
                }
                // url keeps its original case for loading. lowerCaseUrl is used only for matching.
                url = AppHelper.cleanUrl(url);
                String lowerCaseUrl = url.toLowerCase();
                if (lowerCaseUrl.contains("facebook.com/video_redirect/?src=")) {
                    //replace  "%3A" by ":" and %2F by "/"
                    String resultUrl = null;
                    try {
                        resultUrl = url.replace("%3A", ":").replace("%2F", "/").replace("%26", "&").replace("%3F", "?").replace("%3D", "=").replace("?src=", " cut1 ").replace("%25", "%");
                        resultUrl = resultUrl.substring(resultUrl.indexOf(" cut1 ") + 6).replace("&source=", " cut ");
                        if (resultUrl.contains(" cut ")) {
                            resultUrl = resultUrl.substring(0, resultUrl.indexOf(" cut "));
                        }
                        url = resultUrl;
                    } catch (Exception e) {
                        // On failure url keeps its cleaned value, and the download is still
                        // attempted with it.
                        ErrorReporter.getInstance().recordException(new Exception("GetDirectURL failed, original: " + url + " modified: " + resultUrl));
                    }
                    try {
                        // requireActivity throws when the fragment is detached. That exception is
                        // caught below, and true is returned either way, so the WebView never
                        // loads this URL itself.
                        PlayCoreLogger action = new PlayCoreLogger(url, (byte) 0);
                        ((BrowserFragment) host).requireActivity().runOnUiThread(new ActivityDelayedTask((BrowserFragment) host, 11, action));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().recordException(e);
                    }
                    return true;
                }
                else if (AppHelper.isVideoUrl(url)) {
                    try {
                        PlayCoreLogger action = new PlayCoreLogger(url, (byte) 0);
                        ((BrowserFragment) host).requireActivity().runOnUiThread(new ActivityDelayedTask((BrowserFragment) host, 11, action));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().recordException(e);
                    }
                    return true;
                }
                else if (lowerCaseUrl.contains("facebook.com/watch/?v=") || lowerCaseUrl.contains("facebook.com/video/video.php?v=")) {
                    Uri uri = Uri.parse(url);
                    String urlNumber = "";
                    if (!uri.isOpaque()) {
                        urlNumber = uri.getQueryParameter("v");
                    }
                    if (urlNumber == null || urlNumber.isEmpty()) {
                        Pattern pattern = Pattern.compile("v=([0-9]{1,})");
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            urlNumber = matcher.group(1);
                        }
                    }

                    ((BrowserFragment) host).onVideoPageRequested();
                    // Only null stops the rewrite. An empty id still loads the page with an empty
                    // v.
                    if (urlNumber != null) {
                        String finalVideoUrl = "https://m.facebook.com/video/video.php?v=" + urlNumber;
                        // stopLoading keeps the original navigation from running alongside the
                        // rewritten one.
                        view.stopLoading();
                        view.loadUrl(finalVideoUrl);
                        return true;
                    } else {
                        ErrorReporter.getInstance().recordException(new Exception("videoId is null"));
                        return false;
                    }
                }
                else if (AppHelper.urlContainsFacebookPrefixes(lowerCaseUrl)) {
                    return false;
                }
                else {
                    // Links leaving the site open in a custom tab, but only while the fragment is
                    // resumed and the activity ready. Otherwise the WebView loads them itself.
                    Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> !urlContainsFacebookPrefixes");
                    if (((BrowserFragment) host).isFragmentPaused) {
                        return false;
                    }
                    Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> !browserFragment.isFragmentPaused");
                    if (AppHelper.IsActivityNotReady(((BrowserFragment) host).mainActivity)) {
                        return false;
                    }
                    Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> !HelperClass.IsActivityNotReady(browserFragment.mainActivity)");
                    // Only the application context is stored in this static holder, never the
                    // activity.
                    AppContextHolder.context = ((BrowserFragment) host).mainActivity.getApplicationContext();
                    new CustomTabOpener(((BrowserFragment) host).mainActivity).open(url);
                    AppRatingManager.getInstance(((BrowserFragment) host).mainActivity).maybeShowInterstitial(((BrowserFragment) host).mainActivity);
                    return true;
                }
            }
        }

        // WebViewClient's default request overload forwards to the String overload. So requests in
        // modes other than 0 and 1 reach the mode 3 and mode 5 handling there.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The platform calls this overload on older versions; it is also reached through super
        // from the request overload.
        switch (mode) {
            case 0: {
                zzbv consentWebView = (zzbv) host;
                if (url != null && url.startsWith("consent://")) {
                    consentWebView.b.handleUrl(url);
                    return true;
                }
                return false;
            }
            // ".mp4" anywhere in the URL, including its query, sends it to an external player.
            // FLAG_ACTIVITY_NEW_TASK is set because the view's context need not be an activity.
            case 3:
                if(url.contains(".mp4")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.parse(url), "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    view.getContext().startActivity(intent);

                    return true;
                }
                else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                    return true;
                }
                else if (url.startsWith("mailto:")) {
                    // EXTRA_EMAIL must be an array, while CC is passed as the single string MailTo
                    // returns. The intent is started from the host activity, so no new-task flag
                    // is set.
                    MailTo mailTo = MailTo.parse(url);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                    intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());

                    ((FinestWebViewActivity) host).startActivity(intent);

                    return true;
                }
                else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            // A closed container blocks every navigation. Relative, base-URL and data: URLs stay
            // in the WebView. Anything else is tried as an app link, then as a web link, and is
            // loaded in place if neither takes it.
            case 5:
                OfferwallScreen offerwallScreen = (OfferwallScreen) host;
                if (((ScreenHost) offerwallScreen.container).isClosed()) {
                    return true;
                }

                if (url.startsWith("/") || url.startsWith(offerwallScreen.baseUrl) || url.startsWith("data:")) {
                    return false;
                } else {
                    Uri uri = Uri.parse(url);
                    if (OpenActions.handleAppLink(((ScreenHost) offerwallScreen.container).getActivity(), uri) || OpenActions.handleWebLink(((ScreenHost) offerwallScreen.container).getActivity(), uri)) {
                        return true;
                    }

                    return false;
                }
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            case 3:
                // Mode 3 only broadcasts and does not call super.
                ConnectionHolder.sendBroadcast((FinestWebViewActivity) host, ConnectionHolder.createBroadcastIntent(((FinestWebViewActivity) host).a, BroadcastType.PAGE_STARTED).putExtra("EXTRA_URL", url));

                // The docs.google.com check stops the viewer URL, which contains that host, from
                // being wrapped again when it starts loading. The PDF URL is appended without
                // encoding.
                if (!url.contains("docs.google.com") && url.endsWith(".pdf")) {
                    ((FinestWebViewActivity) host).s0.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
                }
                return;
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0:
                zzbv consentWebView = (zzbv) host;
                // The flag is set on the first finished load only, so the message is logged once.
                if (!consentWebView.c) {
                    Log.d("UserMessagingPlatform", "Wall html loaded.");
                    consentWebView.c = true;
                }
                return;
            case 1: {
                // onPageFinished can fire before the page is fully loaded. The progress check
                // limits injection to loads reporting 100.
                super.onPageFinished(view, url);

                if (view.getProgress() == 100) {
                    // Finds video containers (div[data-type='video'] and
                    // div[data-sigil='inlineVideo']) and falls back to plain VIDEO tags when none
                    // are found. It marks each one with leo_attr and lays an invisible, clickable
                    // overlay over it. A click posts a "dl_click" JSON message to the page object
                    // FacebookVideoDownloader. The leo_attr marker means repeated injections never
                    // add a second overlay to the same element. File names join the start time and
                    // counter as strings: with d = 1000 the first name is "FBD_1V_10001.mp4". A
                    // missing width falls back to 432. Containers narrower than 70px get a
                    // full-size overlay, those from 70 to 149px get 46px, and wider ones keep the
                    // full-size style.
                    String code = "(function () {\n"
                            + "    var bodyWidth = document.body.offsetHeight;\n"
                            + "    for (var c = 0, d = Date.now(), g = location.href, f = function (p, w) {\n"
                            + "        var div = document.createElement(\"DIV\");\n"
                            + "        if (\"fb_stories\" == w.playerOrigin) {\n"
                            + "            var r = p.childNodes;\n"
                            + "            for (var y = 0, B = r.length; y < B; y++) {\n"
                            + "                var z = r[y], A = z.getAttribute(\"data-sigil\");\n"
                            + "                if (A && /m-video-play-button/i.test(A)) {\n"
                            + "                    z.style.marginLeft = \"30px\";\n"
                            + "                    break\n"
                            + "                }\n"
                            + "            }\n"
                            + "            r = \"bottom:50%;top:50%;left:50%;margin:auto 0px auto -60px;\"\n"
                            + "        } else r = \"top:0px;bottom:0px;right:0px;left:0px;\";\n"
                            + "        var sw = 100;\n"
                            + "        if (isNaN(w.width)) {\n"
                            + "            if (isNaN(bodyWidth)) {\n"
                            + "                bodyWidth = document.body.offsetHeight;\n"
                            + "            }\n"
                            + "            sw = bodyWidth * 0.07;\n"
                            + "        } else {\n"
                            + "            sw = Math.round(w.width * 0.14);\n"
                            + "        }\n"
                            + "        div.setAttribute(\"style\", \"position:absolute;top:0px;bottom:0px;left:0px;right:0px;height:100%;width:100%;background-color:rgba(255,255,255,0.9);opacity:0;z-index:999999;\");\n"
                            + "        div.innerHTML = '<img style=\"position:absolute;top:0px;bottom:0px;left:0px;right:0px;height:100%;width:100%;\" src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADwAAABOCAYAAAB8FnW4AAAFGUlEQVR4Xu1bTUxUVxT+zn04/ISCpDaG1G50YWKMaaWJyE9hoLWpLSsDae0GASeWhMYaFyakndCG1IWxpCbUjIBuahuIK1qS2sJA+RGTYhtjTFzopjbE1Aaxhp+Bd0/zaMcAgXnz7tzRMb1vRfLO/c75vvPOu9+7GQhJuArr+1kH7HhnJenAWY6hHdABN4QV22Q6rCiceaQ1CLcCwsywoqJmhhWFMzOsQTgzwzpENDOsQUVjLTWIaLy0qohmhlWVW7bOzLAGEc0Mq4poZlhVOTPDGpRbDmG+hxUFNTOsKJz5HtYgnPke1iGimWENKhovrUFE46VVRTQzrKqc8dIalDNeWoOIZoY1iGj2YQ0imn1YVUQzw6rKmX1Yg3JmH9YgoplhDSL+//bhvQ3hz5nlUQAZGgRMZYg5ItFGbzWN50zNzpwEy3qAfKlcsXptHAGJzrzMrBNLj3R5ILxpXsrzzHhHHTR1VxLhu3QhDg2G/Pcfz3B5443s+ci9PslcTCCRuuXHXxmDpSAaTfdt3j/YvvORs3LFS6vk0I9bF4XoAFAG4FknLQEMpUnZMHL+jTtRmVa9pZlK6sK7bMGXmLEtfi1TL5IIty1JB0a6/NcBevwL/TW3pZKGgQIb6GXm/NSj4l4REU1aQNVIR8XE6uh19+GiQP8+KdGOZ63ThNtCoHEsVHl5LWnWJVxd3W3dzX2+Box2Bja66/r0Iwh4AELjlum/unt6amxPhKPBexvCR5ntVoCynj6lWBXwDJHVfKXD3xYryt1aBoOi8G7ZcbBsBlFOSpJmfggSreNbhk6hpcV5O697uRMGsPejsUz8PfsJM44BSDU3FiHCaTyX+emVL4pm3RoSF+ElN9YYzp6PcAjMNQxYbsBP4j4BNoi6030UGGz3LxkLtytuwg5QyQfDeXJh4YxkfhdPn7QtiL4VGzY0jXxVOuVGdB3j4b6sNPBzvm0vnpVAFcCeBHNHjzeCWAC9lpV2ZDj02mS8q5w4pYKL6wa22wIXwbzbSzJtsUTXLImDo10Vt7xiKhF2khQdDr/MUnYx8IrXpInEE/ArCVE3ds7/mwqOMmEnWWmgf/eijYsMbFdJ7nUNAbfSLBwcDlVe87pWeYZXJaLCwwNVJOVZBiXVdxN4koU4Mn6uoheA8r/rJtRhh3wwyOKH3wffg+AzYM5TVT7mOqIpSGp686Xyb1paKKaxcMufMGEnwTLfHWIg2y2pl/sEPAIhEMsfe8TzEr5+7I7qbl9u7gvHGPJjMPT4bsIMQXw2Pf3n6Zs9NREdlWrpcLSQPe/35VhZGc2S+Tg4wRMTgnM8c8qemWu9+vX+hzrIKu/DsZIXBH7J8snpVmY4R7/KFxHaIiK3eSL06owyyBoLtXY4il9eG944nybbmVGjYEFtInSnL4rGwQv+BzrJJqXD0QKLAv3b2F46PNjnpWgCLpO1dGJx28u6eGOT0uFocsd3L8jFXjAXxFUQ0cQGkVbl1R/Hhf1fUFIJOzmcTksblwDsiuHdHSNxXVg4kKzORkVJOmEEg2LPpL9M2HYHA1vX6gYBd6RlNVzNDw+5nVh46eY6uRKFcF/vuLGf/hgqlrD7mFcaEyI8ErD2v/5i2WiiLsq9EsXPw3iA14opqh94WxIugHnT0n2i+4JRO9ZZ8b0qptd1yX+kl1W0o/qGLyf3Xj0YJ/8ljBMPpzd33uzZqcVFxUP+iRJ2CiqvDWfM+fhD5++MCH05eME/F0+humL+AXuzJtz3jQhMAAAAAElFTkSuQmCC\" />';\n"
                            + "        (function (C, D) {\n"
                            + "            C.onclick = function () {\n"
                            + "                event.stopPropagation();\n"
                            + "                var E = JSON.stringify({ js_cb_tag: \"dl_click\", data: [D] });\n"
                            + "                FacebookVideoDownloader.onDataReceived(E)\n"
                            + "            }\n"
                            + "        })(div, w);\n"
                            + "        p.insertBefore(div, p.firstChild);\n"
                            + "        r = p.getBoundingClientRect();\n"
                            + "        r = Math.round(r.width);\n"
                            + "        150 > r && (70 > r ? (div.style.height = \"100%\", div.style.width = \"100%\", div.style.marginTop = \"0px\", div.style.marginLeft = \"0px\") : (div.style.height =\n"
                            + "            \"46px\", div.style.width = \"46px\"))\n"
                            + "    }, m = [], n = document.querySelectorAll(\"div[data-type='video']\"), h = 0, a = n.length; h < a; h++) {\n"
                            + "        var e = n[h];\n"
                            + "        if (!e.getAttribute(\"leo_attr\")) {\n"
                            + "            var b = null;\n"
                            + "            try {\n"
                            + "                b = {\n"
                            + "                    videoID: e.getAttribute(\"data-video-id\"),\n"
                            + "                    src: e.getAttribute(\"data-video-url\"),\n"
                            + "                    playbackIsLiveStreaming: e.getAttribute(\"data-is-live-streaming\"),\n"
                            + "                    width: e.offsetWidth\n"
                            + "                }\n"
                            + "            } catch (p) {\n"
                            + "                console.log(p)\n"
                            + "            }\n"
                            + "            m.push({ elm: e, obj: b })\n"
                            + "        }\n"
                            + "    }\n"
                            + "    for (n = document.querySelectorAll(\"div[data-sigil='inlineVideo']\"), h = 0, a = n.length; h < a; h++) {\n"
                            + "        var e = n[h];\n"
                            + "        if (!e.getAttribute(\"leo_attr\")) {\n"
                            + "            var b = null;\n"
                            + "            try {\n"
                            + "                b = JSON.parse(e.getAttribute(\"data-store\"))\n"
                            + "            } catch (p) {\n"
                            + "                console.log(p)\n"
                            + "            }\n"
                            + "            if (b && b.videoID) {\n"
                            + "                if (!b.src) {\n"
                            + "                    var k = e.href;\n"
                            + "                    k && (k = /video_redirect.+?src=(.+)/i.exec(k)) && (b.src = decodeURIComponent(k[1]))\n"
                            + "                }\n"
                            + "                b.width = isNaN(e.offsetWidth) ? 432 : e.offsetWidth;\n"
                            + "                b.src && m.push({ elm: e, obj: b })\n"
                            + "            }\n"
                            + "        }\n"
                            + "    }\n"
                            + "\n"
                            + "    n = m.length;\n"
                            + "    for (h = 0; h < n; h++) {\n"
                            + "        b = m[h];\n"
                            + "        e = b.elm;\n"
                            + "        b = b.obj;\n"
                            + "        k = a = null;\n"
                            + "        e.setAttribute(\"leo_attr\", !0);\n"
                            + "        var l =\n"
                            + "            e.getElementsByTagName(\"i\")[0];\n"
                            + "        if (l && (l = l.getAttribute(\"style\")) && ((l = /url.+?['\"](.+?)['\"]/i.exec(l)) && (a = l[1]), a)) {\n"
                            + "            a = a.replace(/\\\\/g, \"%\").replace(/\\s/g, \"\");\n"
                            + "            try {\n"
                            + "                a = decodeURIComponent(a)\n"
                            + "            } catch (p) {\n"
                            + "                console.log(p)\n"
                            + "            }\n"
                            + "        }\n"
                            + "        !a && (l = e.getElementsByTagName(\"img\")[0]) && (a = l.src);\n"
                            + "        l = e.childNodes;\n"
                            + "        for (var t = 0, x = l.length; t < x; t++) {\n"
                            + "            var u = l[t], v = u.nodeName;\n"
                            + "            if (v && \"SPAN\" == v.toUpperCase()) {\n"
                            + "                k = u.textContent;\n"
                            + "                break\n"
                            + "            }\n"
                            + "        }\n"
                            + "        b = {\n"
                            + "            name: \"FBD_1V_\" + d + ++c + \".mp4\",\n"
                            + "            from: g,\n"
                            + "            videoID: b.videoID,\n"
                            + "            videoURL: b.src,\n"
                            + "            playerOrigin: b.playerOrigin,\n"
                            + "            isLive: b.playbackIsLiveStreaming,\n"
                            + "            width: b.width,\n"
                            + "            dashManifest: b.dashManifest\n"
                            + "        };\n"
                            + "        a && (b.thumb =\n"
                            + "            a);\n"
                            + "        k && (b.duration = k);\n"
                            + "        f(e, b)\n"
                            + "    }\n"
                            + "    if (n <= 0) {\n"
                            + "        FacebookVideoDownloader.startDetectVideo(document.location.href);\n"
                            + "        m = document.getElementsByTagName(\"VIDEO\");\n"
                            + "        e = 0;\n"
                            + "        for (h = m.length; e < h; e++)\n"
                            + "            if (a = m[e], !a.getAttribute(\"leo_attr\"))\n"
                            + "                if (a.parentNode.getAttribute(\"leo_attr\"))\n"
                            + "                    a.setAttribute(\"leo_attr\", !0);\n"
                            + "                else if (b = a.src) {\n"
                            + "                    n += 1;\n"
                            + "                    a.setAttribute(\"leo_attr\", !0);\n"
                            + "                    b = {\n"
                            + "                        name: \"FBD_2V_\" + d + ++c + \".mp4\",\n"
                            + "                        from: g,\n"
                            + "                        videoID: a.videoID +\" BR_testing\",\n"
                            + "                        videoURL: b\n"
                            + "                    };\n"
                            + "                    b.width = isNaN(e.offsetWidth) ? 432 : e.offsetWidth;\n"
                            + "                    if (k = a.poster)\n"
                            + "                        b.thumb = k;\n"
                            + "                    a = a.parentNode;\n"
                            + "                    k = /story_fbid=(\\d+)/i.exec(a.innerHTML);\n"
                            + "                    null != k && (b.videoID = k[1]);\n"
                            + "                    f(a, b)\n"
                            + "                }\n"
                            + "        FacebookVideoDownloader.finishDetectVideo(document.location.href, n);\n"
                            + "        0 == n ? FacebookVideoDownloader.warningNoVideoDetect() :\n"
                            + "            (80 < n, c = JSON.stringify({ js_cb_tag: \"new_video_detect\" }), FacebookVideoDownloader.onDataReceived(c))\n"
                            + "    }\n"
                            + "\n"
                            + "}());";

                    // The "javascript: " prefix makes loadUrl run the script in the current page
                    // rather than navigate. The same script is also injected in onLoadResource, so
                    // a change to one copy must be made in both.
                    view.loadUrl("javascript: " + code);
                }
                return;
            }
            case 2:
                super.onPageFinished(view, url);

                Log.i("SelraLorAppTAG", "SmartHiddenWebView.onPageFinished()");

                // The result reaches WebViewValueCallback asynchronously as a JSON-encoded value.
                // A script returning undefined yields the text "null".
                view.evaluateJavascript(
                        "(\\n\" +\n                                    \"    function () {\\n\" +\n                                    \"        // Get all script elements in the HTML document\\n\" +\n                                    \"        const scriptElements = document.getElementsByTagName('script');\\n\" +\n                                    \"\\n\" +\n                                    \"        var arr = [];\\n\" +\n                                    \"        var targetScript = null;\\n\" +\n                                    \"\\n\" +\n                                    \"        // Loop through the script elements and find the one that matches the criteria\\n\" +\n                                    \"        for (let i = 0; i < scriptElements.length; i++) {\\n\" +\n                                    \"            const scriptElement = scriptElements[i];\\n\" +\n                                    \"            const scriptContent = scriptElement.textContent.trim();\\n\" +\n                                    \"            if (scriptElement.type === 'application/json' &&\\n\" +\n                                    \"                scriptContent.startsWith('{\\\"require\\\":[[\\\"ScheduledServerJS\\\",')) {\\n\" +\n                                    \"                if (scriptContent.includes('browser_native_hd_url')) {\\n\" +\n                                    \"                    console.log('scriptContent contains browser_native_hd_url');\\n\" +\n                                    \"                    targetScript = scriptContent;\\n\" +\n                                    \"                    break;\\n\" +\n                                    \"                }\\n\" +\n                                    \"                //arr.push(scriptElement)\\n\" +\n                                    \"            }\\n\" +\n                                    \"        }\\n\" +\n                                    \"\\n\" +\n                                    \"        if (targetScript != null) {\\n\" +\n                                    \"            console.log('targetScript != null');\\n\" +\n                                    \"            return targetScript;\\n\" +\n                                    \"        } else {\\n\" +\n                                    \"            console.log('targetScript == null');\\n\" +\n                                    \"        }\\n\" +\n                                    \"    }\\n\" +\n                                    \")();"
                        , new WebViewValueCallback(3, this)
                );

                return;
            case 3: {
                FinestWebViewActivity activity = (FinestWebViewActivity) host;
                ConnectionHolder.sendBroadcast(activity, ConnectionHolder.createBroadcastIntent(activity.a, BroadcastType.PAGE_FINISHED).putExtra("EXTRA_URL", url));

                if (activity.w) {
                    activity.l0.setText(view.getTitle());
                }
                // This local `host` shadows the field. From here on the name means the URL's host
                // string, which falls back to the whole URL when it cannot be parsed.
                String host = url;
                try {
                    URL uri = new URL(url);
                    host = uri.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                activity.m0.setText(host);

                activity.i();

                // With no history in either direction both buttons are hidden, whatever `k` and
                // `l` say.
                if (!view.canGoBack() && !view.canGoForward()) {
                    activity.o0.setVisibility(View.GONE);
                    activity.p0.setVisibility(View.GONE);
                } else {
                    activity.o0.setVisibility(activity.k ? View.VISIBLE : View.GONE);
                    activity.p0.setVisibility(activity.l ? View.VISIBLE : View.GONE);

                    // The back and forward buttons swap roles when `b` is true: o0 then follows
                    // canGoForward and p0 follows canGoBack.
                    activity.o0.setEnabled(activity.b ? view.canGoForward() : view.canGoBack());
                    activity.p0.setEnabled(activity.b ? view.canGoBack() : view.canGoForward());
                }
            }
            return;
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        switch (mode) {
            case 0: {
                zzbv consentWebView = (zzbv) host;
                // Consent URLs can also appear as resource loads. They are passed on here but,
                // unlike in shouldOverrideUrlLoading, the load is not cancelled.
                if (url != null && url.startsWith("consent://")) {
                    consentWebView.b.handleUrl(url);
                }
            }
            return;
            case 1:
                // This runs on every resource load in mode 1, which can be many times per page.
                // The leo_attr marker in the script keeps overlays from being added twice.
                view.loadUrl("javascript: (function () {\n"
                        + "    var bodyWidth = document.body.offsetHeight;\n"
                        + "    for (var c = 0, d = Date.now(), g = location.href, f = function (p, w) {\n"
                        + "        var div = document.createElement(\"DIV\");\n"
                        + "        if (\"fb_stories\" == w.playerOrigin) {\n"
                        + "            var r = p.childNodes;\n"
                        + "            for (var y = 0, B = r.length; y < B; y++) {\n"
                        + "                var z = r[y], A = z.getAttribute(\"data-sigil\");\n"
                        + "                if (A && /m-video-play-button/i.test(A)) {\n"
                        + "                    z.style.marginLeft = \"30px\";\n"
                        + "                    break\n"
                        + "                }\n"
                        + "            }\n"
                        + "            r = \"bottom:50%;top:50%;left:50%;margin:auto 0px auto -60px;\"\n"
                        + "        } else r = \"top:0px;bottom:0px;right:0px;left:0px;\";\n"
                        + "        var sw = 100;\n"
                        + "        if (isNaN(w.width)) {\n"
                        + "            if (isNaN(bodyWidth)) {\n"
                        + "                bodyWidth = document.body.offsetHeight;\n"
                        + "            }\n"
                        + "            sw = bodyWidth * 0.07;\n"
                        + "        } else {\n"
                        + "            sw = Math.round(w.width * 0.14);\n"
                        + "        }\n"
                        + "        div.setAttribute(\"style\", \"position:absolute;top:0px;bottom:0px;left:0px;right:0px;height:100%;width:100%;background-color:rgba(255,255,255,0.9);opacity:0;z-index:999999;\");\n"
                        + "        div.innerHTML = '<img style=\"position:absolute;top:0px;bottom:0px;left:0px;right:0px;height:100%;width:100%;\" src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADwAAABOCAYAAAB8FnW4AAAFGUlEQVR4Xu1bTUxUVxT+zn04/ISCpDaG1G50YWKMaaWJyE9hoLWpLSsDae0GASeWhMYaFyakndCG1IWxpCbUjIBuahuIK1qS2sJA+RGTYhtjTFzopjbE1Aaxhp+Bd0/zaMcAgXnz7tzRMb1vRfLO/c75vvPOu9+7GQhJuArr+1kH7HhnJenAWY6hHdABN4QV22Q6rCiceaQ1CLcCwsywoqJmhhWFMzOsQTgzwzpENDOsQUVjLTWIaLy0qohmhlWVW7bOzLAGEc0Mq4poZlhVOTPDGpRbDmG+hxUFNTOsKJz5HtYgnPke1iGimWENKhovrUFE46VVRTQzrKqc8dIalDNeWoOIZoY1iGj2YQ0imn1YVUQzw6rKmX1Yg3JmH9YgoplhDSL+//bhvQ3hz5nlUQAZGgRMZYg5ItFGbzWN50zNzpwEy3qAfKlcsXptHAGJzrzMrBNLj3R5ILxpXsrzzHhHHTR1VxLhu3QhDg2G/Pcfz3B5443s+ci9PslcTCCRuuXHXxmDpSAaTfdt3j/YvvORs3LFS6vk0I9bF4XoAFAG4FknLQEMpUnZMHL+jTtRmVa9pZlK6sK7bMGXmLEtfi1TL5IIty1JB0a6/NcBevwL/TW3pZKGgQIb6GXm/NSj4l4REU1aQNVIR8XE6uh19+GiQP8+KdGOZ63ThNtCoHEsVHl5LWnWJVxd3W3dzX2+Box2Bja66/r0Iwh4AELjlum/unt6amxPhKPBexvCR5ntVoCynj6lWBXwDJHVfKXD3xYryt1aBoOi8G7ZcbBsBlFOSpJmfggSreNbhk6hpcV5O697uRMGsPejsUz8PfsJM44BSDU3FiHCaTyX+emVL4pm3RoSF+ElN9YYzp6PcAjMNQxYbsBP4j4BNoi6030UGGz3LxkLtytuwg5QyQfDeXJh4YxkfhdPn7QtiL4VGzY0jXxVOuVGdB3j4b6sNPBzvm0vnpVAFcCeBHNHjzeCWAC9lpV2ZDj02mS8q5w4pYKL6wa22wIXwbzbSzJtsUTXLImDo10Vt7xiKhF2khQdDr/MUnYx8IrXpInEE/ArCVE3ds7/mwqOMmEnWWmgf/eijYsMbFdJ7nUNAbfSLBwcDlVe87pWeYZXJaLCwwNVJOVZBiXVdxN4koU4Mn6uoheA8r/rJtRhh3wwyOKH3wffg+AzYM5TVT7mOqIpSGp686Xyb1paKKaxcMufMGEnwTLfHWIg2y2pl/sEPAIhEMsfe8TzEr5+7I7qbl9u7gvHGPJjMPT4bsIMQXw2Pf3n6Zs9NREdlWrpcLSQPe/35VhZGc2S+Tg4wRMTgnM8c8qemWu9+vX+hzrIKu/DsZIXBH7J8snpVmY4R7/KFxHaIiK3eSL06owyyBoLtXY4il9eG944nybbmVGjYEFtInSnL4rGwQv+BzrJJqXD0QKLAv3b2F46PNjnpWgCLpO1dGJx28u6eGOT0uFocsd3L8jFXjAXxFUQ0cQGkVbl1R/Hhf1fUFIJOzmcTksblwDsiuHdHSNxXVg4kKzORkVJOmEEg2LPpL9M2HYHA1vX6gYBd6RlNVzNDw+5nVh46eY6uRKFcF/vuLGf/hgqlrD7mFcaEyI8ErD2v/5i2WiiLsq9EsXPw3iA14opqh94WxIugHnT0n2i+4JRO9ZZ8b0qptd1yX+kl1W0o/qGLyf3Xj0YJ/8ljBMPpzd33uzZqcVFxUP+iRJ2CiqvDWfM+fhD5++MCH05eME/F0+humL+AXuzJtz3jQhMAAAAAElFTkSuQmCC\" />';\n"
                        + "        (function (C, D) {\n"
                        + "            C.onclick = function () {\n"
                        + "                event.stopPropagation();\n"
                        + "                var E = JSON.stringify({ js_cb_tag: \"dl_click\", data: [D] });\n"
                        + "                FacebookVideoDownloader.onDataReceived(E)\n"
                        + "            }\n"
                        + "        })(div, w);\n"
                        + "        p.insertBefore(div, p.firstChild);\n"
                        + "        r = p.getBoundingClientRect();\n"
                        + "        r = Math.round(r.width);\n"
                        + "        150 > r && (70 > r ? (div.style.height = \"100%\", div.style.width = \"100%\", div.style.marginTop = \"0px\", div.style.marginLeft = \"0px\") : (div.style.height =\n"
                        + "            \"46px\", div.style.width = \"46px\"))\n"
                        + "    }, m = [], n = document.querySelectorAll(\"div[data-type='video']\"), h = 0, a = n.length; h < a; h++) {\n"
                        + "        var e = n[h];\n"
                        + "        if (!e.getAttribute(\"leo_attr\")) {\n"
                        + "            var b = null;\n"
                        + "            try {\n"
                        + "                b = {\n"
                        + "                    videoID: e.getAttribute(\"data-video-id\"),\n"
                        + "                    src: e.getAttribute(\"data-video-url\"),\n"
                        + "                    playbackIsLiveStreaming: e.getAttribute(\"data-is-live-streaming\"),\n"
                        + "                    width: e.offsetWidth\n"
                        + "                }\n"
                        + "            } catch (p) {\n"
                        + "                console.log(p)\n"
                        + "            }\n"
                        + "            m.push({ elm: e, obj: b })\n"
                        + "        }\n"
                        + "    }\n"
                        + "    for (n = document.querySelectorAll(\"div[data-sigil='inlineVideo']\"), h = 0, a = n.length; h < a; h++) {\n"
                        + "        var e = n[h];\n"
                        + "        if (!e.getAttribute(\"leo_attr\")) {\n"
                        + "            var b = null;\n"
                        + "            try {\n"
                        + "                b = JSON.parse(e.getAttribute(\"data-store\"))\n"
                        + "            } catch (p) {\n"
                        + "                console.log(p)\n"
                        + "            }\n"
                        + "            if (b && b.videoID) {\n"
                        + "                if (!b.src) {\n"
                        + "                    var k = e.href;\n"
                        + "                    k && (k = /video_redirect.+?src=(.+)/i.exec(k)) && (b.src = decodeURIComponent(k[1]))\n"
                        + "                }\n"
                        + "                b.width = isNaN(e.offsetWidth) ? 432 : e.offsetWidth;\n"
                        + "                b.src && m.push({ elm: e, obj: b })\n"
                        + "            }\n"
                        + "        }\n"
                        + "    }\n"
                        + "\n"
                        + "    n = m.length;\n"
                        + "    for (h = 0; h < n; h++) {\n"
                        + "        b = m[h];\n"
                        + "        e = b.elm;\n"
                        + "        b = b.obj;\n"
                        + "        k = a = null;\n"
                        + "        e.setAttribute(\"leo_attr\", !0);\n"
                        + "        var l =\n"
                        + "            e.getElementsByTagName(\"i\")[0];\n"
                        + "        if (l && (l = l.getAttribute(\"style\")) && ((l = /url.+?['\"](.+?)['\"]/i.exec(l)) && (a = l[1]), a)) {\n"
                        + "            a = a.replace(/\\\\/g, \"%\").replace(/\\s/g, \"\");\n"
                        + "            try {\n"
                        + "                a = decodeURIComponent(a)\n"
                        + "            } catch (p) {\n"
                        + "                console.log(p)\n"
                        + "            }\n"
                        + "        }\n"
                        + "        !a && (l = e.getElementsByTagName(\"img\")[0]) && (a = l.src);\n"
                        + "        l = e.childNodes;\n"
                        + "        for (var t = 0, x = l.length; t < x; t++) {\n"
                        + "            var u = l[t], v = u.nodeName;\n"
                        + "            if (v && \"SPAN\" == v.toUpperCase()) {\n"
                        + "                k = u.textContent;\n"
                        + "                break\n"
                        + "            }\n"
                        + "        }\n"
                        + "        b = {\n"
                        + "            name: \"FBD_1V_\" + d + ++c + \".mp4\",\n"
                        + "            from: g,\n"
                        + "            videoID: b.videoID,\n"
                        + "            videoURL: b.src,\n"
                        + "            playerOrigin: b.playerOrigin,\n"
                        + "            isLive: b.playbackIsLiveStreaming,\n"
                        + "            width: b.width,\n"
                        + "            dashManifest: b.dashManifest\n"
                        + "        };\n"
                        + "        a && (b.thumb =\n"
                        + "            a);\n"
                        + "        k && (b.duration = k);\n"
                        + "        f(e, b)\n"
                        + "    }\n"
                        + "    if (n <= 0) {\n"
                        + "        FacebookVideoDownloader.startDetectVideo(document.location.href);\n"
                        + "        m = document.getElementsByTagName(\"VIDEO\");\n"
                        + "        e = 0;\n"
                        + "        for (h = m.length; e < h; e++)\n"
                        + "            if (a = m[e], !a.getAttribute(\"leo_attr\"))\n"
                        + "                if (a.parentNode.getAttribute(\"leo_attr\"))\n"
                        + "                    a.setAttribute(\"leo_attr\", !0);\n"
                        + "                else if (b = a.src) {\n"
                        + "                    n += 1;\n"
                        + "                    a.setAttribute(\"leo_attr\", !0);\n"
                        + "                    b = {\n"
                        + "                        name: \"FBD_2V_\" + d + ++c + \".mp4\",\n"
                        + "                        from: g,\n"
                        + "                        videoID: a.videoID +\" BR_testing\",\n"
                        + "                        videoURL: b\n"
                        + "                    };\n"
                        + "                    b.width = isNaN(e.offsetWidth) ? 432 : e.offsetWidth;\n"
                        + "                    if (k = a.poster)\n"
                        + "                        b.thumb = k;\n"
                        + "                    a = a.parentNode;\n"
                        + "                    k = /story_fbid=(\\d+)/i.exec(a.innerHTML);\n"
                        + "                    null != k && (b.videoID = k[1]);\n"
                        + "                    f(a, b)\n"
                        + "                }\n"
                        + "        FacebookVideoDownloader.finishDetectVideo(document.location.href, n);\n"
                        + "        0 == n ? FacebookVideoDownloader.warningNoVideoDetect() :\n"
                        + "            (80 < n, c = JSON.stringify({ js_cb_tag: \"new_video_detect\" }), FacebookVideoDownloader.onDataReceived(c))\n"
                        + "    }\n"
                        + "\n"
                        + "}());");
                super.onLoadResource(view, url);
                return;
            case 3:
                ConnectionHolder.sendBroadcast((FinestWebViewActivity) host, ConnectionHolder.createBroadcastIntent(((FinestWebViewActivity) host).a, BroadcastType.LOAD_RESOURCE).putExtra("EXTRA_URL", url));
                return;
        }

        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        switch (mode) {
            case 3:
                ConnectionHolder.sendBroadcast((FinestWebViewActivity) host, ConnectionHolder.createBroadcastIntent(((FinestWebViewActivity) host).a, BroadcastType.PAGE_COMMIT_VISIBLE).putExtra("EXTRA_URL", url));
                return;
        }

        super.onPageCommitVisible(view, url);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true tells the platform the app has dealt with the dead renderer. Modes that
        // fall through to super return false, which lets the platform end the app process.
        switch (mode) {
            case 4: {
                Log.w("NativeBridge", "WebView renderer gone: " + detail.toString() + "for WebView: " + view);
                zzfnc nativeBridge = (zzfnc) host;
                // The bridge is only cut loose when the dead view is its own. The view is
                // destroyed in every case and must not be used afterwards.
                if (nativeBridge.a() == view) {
                    Log.w("NativeBridge", "Deallocating the Native bridge as it is unusable. No further events will be generated for this session.");
                    nativeBridge.b = new zzfoa(null);
                }
                view.destroy();
            }
            return true;
        }

        return super.onRenderProcessGone(view, detail);
    }

    /**
     * This older callback form reports errors for the main page load only, not for subresources.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 0: {
                ConsentFormHandler consentFormHandler = ((zzbv) host).b;
                String message = "WebResourceError(" + errorCode + ", " + failingUrl + "): " + description;
                zzg formError = new zzg(2, message);
                // getAndSet(null) hands the listener out at most once, so several errors on one
                // load report only the first. Later errors find null and are dropped.
                ConsentFormLoadFailureListener listener = (ConsentFormLoadFailureListener) consentFormHandler.formLoader.loadFailureListener.getAndSet(null);
                if (listener != null) {
                    listener.onConsentFormLoadFailure(formError.a());
                }
                return;
            }
            case 1:
                if (((BrowserFragment) host).mainActivity == null || ((BrowserFragment) host).mainActivity.isFinishing()) {
                    return;
                }
                // On a redirect loop the load is stopped and the same URL is reloaded after
                // handleRedirectLoop has run.
                if (errorCode == ERROR_REDIRECT_LOOP) {
                    ErrorReporter.getInstance().recordException(new Exception("redirect loop"));
                    view.stopLoading();

                    AppHelper.handleRedirectLoop(failingUrl);
                    view.loadUrl(failingUrl);

                    return;
                }
                // Only one reload or connectivity check may be in flight at a time.
                if (((BrowserFragment) host).pendingReload != null || ((BrowserFragment) host).connectivityCheck != null) {
                    return;
                }
                // Only host lookup and connection failures lead to a connectivity check. Other
                // error codes are ignored.
                if (errorCode != ERROR_HOST_LOOKUP && errorCode != ERROR_CONNECT) {
                    return;
                }

                ProgressController checkInternetTask = ProgressController.create();
                checkInternetTask.host = "https://m.facebook.com/";
                String checkHost = checkInternetTask.host;
                ErrorHandler errorHandler = checkInternetTask.errorHandler;
                ConnectivityStrategy strategy = checkInternetTask.strategy;
                // A missing strategy fails with IllegalArgumentException, and a missing main
                // scheduler with NullPointerException.
                if (strategy == null) {
                    throw new IllegalArgumentException("strategy == null");
                }
                AsyncSource connectivitySource = strategy.checkConnectivity(checkHost, errorHandler);
                TaskScheduler ioScheduler = BackgroundSchedulers.io;
                ObjectChecks.requireNonNull(ioScheduler, "scheduler is null");
                MainThreadScheduler mainScheduler = MainSchedulers.mainThread;
                if (mainScheduler == null) {
                    throw new NullPointerException("scheduler == null");
                }
                // Check connectivity on the io scheduler and deliver the result on the main thread.
                CallbackObserver event = new CallbackObserver(new WebViewReloadCallback(this, view, 0));
                // onSubscribe runs before the work is scheduled so the downstream can cancel
                // first. The scheduled handle is then stored in the task so a later cancel reaches
                // the io work. A NullPointerException passes through unchanged. Fatal errors are
                // rethrown by throwIfFatal, and any other Throwable is wrapped as the cause of a
                // new NullPointerException.
                try {
                    ObserveOnObserver observeOnObserver = new ObserveOnObserver(event, mainScheduler);
                    try {
                        SubscribeOnObserver subscribeOnObserver = new SubscribeOnObserver(observeOnObserver, connectivitySource);
                        observeOnObserver.onSubscribe(subscribeOnObserver);
                        Cancelable scheduled = ioScheduler.scheduleDirect(subscribeOnObserver);
                        CancelableHelper.replace(subscribeOnObserver.task, scheduled);
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        FatalErrors.throwIfFatal(e);
                        NullPointerException npe = new NullPointerException("subscribeActual failed");
                        npe.initCause(e);
                        throw npe;
                    }
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    NullPointerException npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
                ((BrowserFragment) host).connectivityCheck = event;

                return;
            case 5:
                OfferwallScreen offerwallScreen = (OfferwallScreen) host;
                boolean isClosed = ((ScreenHost) offerwallScreen.container).isClosed();
                if (AdUtils.isNetworkConnected() || isClosed ) {
                    // loadData treats its content as URL-encoded, where a bare "#" would end the
                    // data. That is why the colours are written as "%23" and the link passes
                    // through encodeForDataAttribute. This page is shown when the network is
                    // reported connected or the container is closed. Otherwise a toast is shown
                    // and the screen dismissed.
                    view.loadData("<html><body style=\"color: %23444; background-color: %23fff\"><h2>There was a network error.</h2><p>Please check your internet connection and <a href=\"" + encodeForDataAttribute(failingUrl) + "\"> click here to try again</a>.</p><p><button onclick=\"adApi.close()\">Cancel</button></p></body></html>"
                            , "text/html"
                            , "utf-8");
                } else {
                    Toast.makeText(offerwallScreen.context, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
                    offerwallScreen.dismiss();
                }

                return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private static String encodeForDataAttribute(String value) {
        // Order matters: "%" is encoded before "#", otherwise the "%23" just produced would become
        // "%2523". String.valueOf turns null into "null". Example: "p?x=1&y=#2%" becomes
        // "p?x=1&amp;y=%232%25".
        return TextUtils.htmlEncode(String.valueOf(value))
                .replace("%", "%25")
                .replace("#", "%23");
    }
}
