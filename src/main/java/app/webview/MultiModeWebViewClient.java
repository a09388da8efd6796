/*
 * Routes a WebView's navigation, page-finish, resource-load and error callbacks by an integer mode
 * fixed at construction, with a host object that each mode casts to its own type. In mode 1 the
 * host is a BrowserFragment. Outgoing URLs are sorted into login or logout handling, video
 * hand-offs, video-page rewrites, in-place loads or external custom tabs, and page loads inject a
 * script that marks video elements and adds clickable overlays. In mode 2 a finished page is
 * searched by script for one JSON script block, whose text goes to a WebViewValueCallback. Any
 * other mode leaves every callback to the base WebViewClient.
 */
package app.webview;

import app.ads.InterstitialAdManager;
import appcontext.AppContextHolder;
import app.browser.BrowserFragment;
import app.browser.WebViewValueCallback;
import app.crash.ErrorReporter;
import customtab.CustomTabOpener;
import app.video.VideoInfo;
import app.tasks.ActivityDelayedTask;
import app.util.AppHelper;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every mode 1 branch casts host to BrowserFragment and reads its mainActivity, so a mode 1 client
 * must have a BrowserFragment host assigned before its WebView starts loading.
 */
public final class MultiModeWebViewClient extends WebViewClient {

    /**
     * Only the values 1 and 2 have branches; any other value reaches the base-class call at the
     * end of each override.
     */
    public final int mode;

    /**
     * State by mode:
     * mode == 1 -> BrowserFragment
     * mode == 2 -> the hidden WebView
     */
    public Object host;

    /**
     * Creates a client in mode 1 without a host.
     */
    public MultiModeWebViewClient() {
        // The parent WebViewClient constructor takes no arguments, so nothing about the mode or
        // host reaches it.
        super();
        // host stays null here, and shouldOverrideUrlLoading reads ((BrowserFragment)
        // host).mainActivity at once, so the field must be set before the first request in mode 1.
        this.mode = 1;
    }

    /**
     * Sets the internal variables.
     * @param mode The mode of this WebViewClient.
     * @param host The host object of this web client.
     */
    public MultiModeWebViewClient(int mode, Object host) {
        // As with the no-argument form, only the parent default is invoked and all state lives in
        // the two fields below.
        super();
        // Fixed for the client's lifetime, so a WebView never changes behaviour without a new
        // client being installed.
        this.mode = mode;
        // Stored without a type check; a mismatch with mode surfaces as a ClassCastException
        // inside the callbacks.
        this.host = host;
    }

    /**
     * Returning true tells the WebView not to load the request itself, either because this code
     * loaded a replacement, handed the URL elsewhere, or dropped it, while false lets the WebView
     * load it in place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The platform calls this request-based overload on newer versions. Mode 1 is handled only
        // here.
        switch (mode) {
            // The mode 1 block returns on every path, so it never reaches the base-class call
            // below.
            case 1: {
                // request.getUrl() gives a Uri, and matching is done on its string form.
                String url = request.getUrl().toString();
                Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> url = " + url);
                // The instance returned here is not kept; the call passes the activity to
                // getInstance ahead of the static counter call.
                InterstitialAdManager.getInstance(((BrowserFragment) host).mainActivity);
                // Every request in mode 1 is counted, including ones later allowed to load or
                // dropped, since this runs before any check.
                InterstitialAdManager.countSignificantEvent();
                // With no activity or one that is finishing, true is returned so the WebView
                // neither loads the URL nor reaches the branches that use the activity.
                if (((BrowserFragment) host).mainActivity == null || ((BrowserFragment) host).mainActivity.isFinishing()) {
                    return true;
                }
                // Login pages are tested on the raw URL, before cleanUrl, and always load in
                // place.
                if (url.contains("/login.php")) {
                    return false;
                }
                // Logout is also tested before cleanUrl and before any video or external-link
                // branch.
                if (url.contains("/logout.php")) {
                    // The parameter is appended with "&", which expects an existing query:
                    // "a/logout.php?h=x" becomes "a/logout.php?h=x&next=" followed by the target
                    // address.
                    url = url + "&next=https://m.facebook.com/";
                    // The edited URL is loaded here and true is returned, which cancels the
                    // original, unedited request.
                    view.loadUrl(url);
                    return true;
                }
                // Everything after this works on the cleaned URL, so the branches below never see
                // the raw form.
                url = AppHelper.cleanUrl(url);
                // Only the tests use the lower-case copy; extraction and loading keep the original
                // case, since paths and query values can be case-sensitive.
                String lowerCaseUrl = url.toLowerCase();
                // The redirect wraps the real media address in a percent-encoded src parameter,
                // which the steps below unwrap by hand.
                if (lowerCaseUrl.contains("facebook.com/video_redirect/?src=")) {
                    //replace  "%3A" by ":" and %2F by "/"
                    String resultUrl = null;
                    try {
                        // Each escape is replaced once and "%25" last, so a doubly encoded "%253A"
                        // ends as "%3A" rather than ":". The "?src=" marker becomes " cut1 ", a
                        // text that cannot occur in the URL itself.
                        resultUrl = url.replace("%3A", ":").replace("%2F", "/").replace("%26", "&").replace("%3F", "?").replace("%3D", "=").replace("?src=", " cut1 ").replace("%25", "%");
                        resultUrl = resultUrl.substring(resultUrl.indexOf(" cut1 ") + 6).replace("&source=", " cut ");
                        // The trailing source parameter is optional; without it the whole
                        // remainder is kept as the address.
                        if (resultUrl.contains(" cut ")) {
                            resultUrl = resultUrl.substring(0, resultUrl.indexOf(" cut "));
                        }
                        // Only a fully processed result replaces url, so a throw keeps the
                        // cleaned, still-encoded URL.
                        url = resultUrl;
                    } catch (Exception e) {
                        // Both forms are reported, and resultUrl may be null or half-processed
                        // depending on which step threw; the hand-off below still runs with the
                        // cleaned URL.
                        ErrorReporter.getInstance().recordException(new Exception("GetDirectURL failed, original: " + url + " modified: " + resultUrl));
                    }
                    try {
                        // The descriptor is posted to the UI thread as a task bound to the
                        // fragment; any throw from building or posting it is caught rather than
                        // propagated into the WebView callback.
                        VideoInfo videoInfo = new VideoInfo(url, (byte) 0);
                        ((BrowserFragment) host).requireActivity().runOnUiThread(new ActivityDelayedTask((BrowserFragment) host, 11, videoInfo));
                    } catch (Exception e) {
                        // The stack trace is printed and the exception sent to the error reporter,
                        // and execution continues to the return.
                        e.printStackTrace();
                        ErrorReporter.getInstance().recordException(e);
                    }
                    // True on both success and failure, so the redirect page itself is never
                    // opened in this WebView.
                    return true;
                }
                else if (AppHelper.isVideoUrl(url)) {
                    try {
                        // Same descriptor and task codes as the redirect branch, with the URL used
                        // as cleaned.
                        VideoInfo videoInfo = new VideoInfo(url, (byte) 0);
                        ((BrowserFragment) host).requireActivity().runOnUiThread(new ActivityDelayedTask((BrowserFragment) host, 11, videoInfo));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().recordException(e);
                    }
                    // The media URL is consumed here and never rendered as a page.
                    return true;
                }
                else if (lowerCaseUrl.contains("facebook.com/watch/?v=") || lowerCaseUrl.contains("facebook.com/video/video.php?v=")) {
                    // The id is looked up in the parsed query first, with a text search as the
                    // fallback.
                    Uri uri = Uri.parse(url);
                    String urlNumber = "";
                    // Uri.getQueryParameter throws on opaque (non-hierarchical) URIs, so those
                    // skip straight to the pattern search with urlNumber left empty.
                    if (!uri.isOpaque()) {
                        // Example: ".../watch/?v=123&x=1" yields "123"; a URL without a v query
                        // parameter yields null.
                        urlNumber = uri.getQueryParameter("v");
                    }
                    // The fallback finds the first "v=" followed by digits anywhere in the text,
                    // e.g. "...?x=1#v=456" yields "456" when the query lookup found nothing.
                    if (urlNumber == null || urlNumber.isEmpty()) {
                        Pattern pattern = Pattern.compile("v=([0-9]{1,})");
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            // Only the digit run is captured, so trailing parameters after the id
                            // are dropped.
                            urlNumber = matcher.group(1);
                        }
                    }

                    ((BrowserFragment) host).onVideoPageRequested();
                    // urlNumber is null only when the query lookup returned null and the pattern
                    // found nothing; an empty value from an opaque URL with no match still takes
                    // the reload branch.
                    if (urlNumber != null) {
                        // Example: id "123" is reloaded as the mobile video.php page with "v=123".
                        String finalVideoUrl = "https://m.facebook.com/video/video.php?v=" + urlNumber;
                        // The current load is stopped before the rewritten URL starts, so the two
                        // pages don't compete.
                        view.stopLoading();
                        view.loadUrl(finalVideoUrl);
                        // True because the replacement load is already under way, so the WebView
                        // doesn't also open the original.
                        return true;
                    } else {
                        // With no id, the case is reported and the original page is let load as
                        // requested.
                        ErrorReporter.getInstance().recordException(new Exception("videoId is null"));
                        return false;
                    }
                }
                else if (AppHelper.isFacebookUrl(lowerCaseUrl)) {
                    return false;
                }
                else {
                    Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> !urlContainsFacebookPrefixes");
                    // While the fragment is paused the link is let load in place rather than
                    // starting a tab from the background.
                    if (((BrowserFragment) host).paused) {
                        return false;
                    }
                    Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> !browserFragment.isFragmentPaused");
                    // Same fallback to an in-place load when the activity can't host a new tab.
                    if (AppHelper.isActivityDestroyed(((BrowserFragment) host).mainActivity)) {
                        return false;
                    }
                    Log.i("SelraLorAppTAG", "BrowserMainWebViewClient.shouldOverrideUrlLoading() -> !HelperClass.IsActivityNotReady(browserFragment.mainActivity)");
                    // The shared static application context is refreshed from this activity on
                    // each external link, before the tab opener runs.
                    AppContextHolder.appContext = ((BrowserFragment) host).mainActivity.getApplicationContext();
                    // A new opener is built per link with the current activity.
                    new CustomTabOpener(((BrowserFragment) host).mainActivity).open(url);
                    // An interstitial may follow the tab opening, using the same activity.
                    InterstitialAdManager.getInstance(((BrowserFragment) host).mainActivity).maybeShowInterstitial(((BrowserFragment) host).mainActivity);
                    // True keeps this WebView on its current page while the link opens elsewhere.
                    return true;
                }
            }
        }

        // Reached only when mode is not 1.
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Mode 1 injects the video-marking script once the page is fully loaded, and mode 2 pulls one
     * JSON block out of the page; both call the base method first.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            // The base method runs first in each case, so injection never precedes the platform's
            // own page-finished handling.
            case 1: {
                super.onPageFinished(view, url);

                // onPageFinished can fire while progress is below 100, for example between
                // redirects; injection waits for full progress, and onLoadResource covers the
                // loads in between.
                if (view.getProgress() == 100) {
                    // The script gathers video containers of two kinds that lack the leo_attr
                    // marker: divs with data-type "video" read from attributes, and inlineVideo
                    // divs read from their data-store JSON, taking src from a redirect link when
                    // missing and width 432 when offsetWidth is NaN. Each gets the marker, a
                    // thumbnail from an <i> style URL or first <img>, a duration from its first
                    // SPAN child, and an overlay. The marker makes repeated injection skip
                    // elements already handled.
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
                            + "                    b.width = isNaN(a.offsetWidth) ? 432 : a.offsetWidth;\n"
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

                    // The "javascript: " prefix makes loadUrl run the code in the current page
                    // instead of navigating, and its result is not read.
                    view.loadUrl("javascript: " + code);
                }
                // The early return keeps mode 1 from reaching the base call at the end a second
                // time.
                return;
            }
            // The host is not read in this branch; the client itself is passed to the callback.
            case 2:
                super.onPageFinished(view, url);

                // The hidden WebView gets no video script and no overlays, only the extraction
                // below.
                Log.i("SelraLorAppTAG", "SmartHiddenWebView.onPageFinished()");

                // The script scans <script> elements of type application/json, takes the first
                // whose trimmed text starts with the ScheduledServerJS require prefix and contains
                // browser_native_hd_url, and returns that text; with no match it returns nothing.
                // evaluateJavascript hands the result to the callback asynchronously,
                // JSON-encoded, so a match arrives as a quoted string.
                view.evaluateJavascript(
                        "(\n    function () {\n        // Get all script elements in the HTML document\n        const scriptElements = document.getElementsByTagName('script');\n\n        var arr = [];\n        var targetScript = null;\n\n        // Loop through the script elements and find the one that matches the criteria\n        for (let i = 0; i < scriptElements.length; i++) {\n            const scriptElement = scriptElements[i];\n            const scriptContent = scriptElement.textContent.trim();\n            if (scriptElement.type === 'application/json' &&\n                scriptContent.startsWith('{\"require\":[[\"ScheduledServerJS\",')) {\n                if (scriptContent.includes('browser_native_hd_url')) {\n                    console.log('scriptContent contains browser_native_hd_url');\n                    targetScript = scriptContent;\n                    break;\n                }\n                //arr.push(scriptElement)\n            }\n        }\n\n        if (targetScript != null) {\n            console.log('targetScript != null');\n            return targetScript;\n        } else {\n            console.log('targetScript == null');\n        }\n    }\n)();"
                        , new WebViewValueCallback(3, this)
                );

                // Returns after the base call made at the top of this case.
                return;
        }

        // Reached only for modes other than 1 and 2.
        super.onPageFinished(view, url);
    }

    /**
     * Mode 1 runs the same video-marking script as onPageFinished on every resource load, so
     * videos added after the page finished get overlays too.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        switch (mode) {
            case 1:
                // This runs for every resource, with no progress check, so the leo_attr marker is
                // what stops each video from getting a second overlay or being reported again.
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
                        + "                    b.width = isNaN(a.offsetWidth) ? 432 : a.offsetWidth;\n"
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
                // Unlike onPageFinished, the base method runs after the injection here.
                super.onLoadResource(view, url);
                return;
        }

        // Any other mode goes straight to the base implementation.
        super.onLoadResource(view, url);
    }

    /**
     * In mode 1 errors either restart the load, start a connectivity probe, or are ignored; the
     * base method is never called for mode 1.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 1:
                // With no usable activity the error is dropped, before any reload or probe.
                if (((BrowserFragment) host).mainActivity == null || ((BrowserFragment) host).mainActivity.isFinishing()) {
                    return;
                }
                // On a redirect loop the load is stopped and the URL is reloaded as toWebUrl
                // rewrites it.
                if (errorCode == ERROR_REDIRECT_LOOP) {
                    // The loop is reported before the retry, so each occurrence is recorded even
                    // if the rewritten URL loads.
                    ErrorReporter.getInstance().recordException(new Exception("redirect loop"));
                    // Stopping first keeps the looping load from continuing alongside the reload.
                    view.stopLoading();

                    view.loadUrl(AppHelper.toWebUrl(failingUrl));

                    return;
                }
                // While either fragment field is non-null no new probe starts, so repeated errors
                // during a running check don't stack probes.
                if (((BrowserFragment) host).connectivityWatch != null || ((BrowserFragment) host).connectivityCheck != null) {
                    return;
                }
                // Only host-lookup and connect failures suggest a lost connection; every other
                // error code is ignored.
                if (errorCode != ERROR_HOST_LOOKUP && errorCode != ERROR_CONNECT) {
                    return;
                }

                // The address probed comes from the ConnectivityProbe.checkUrl setting. The check
                // runs off the main thread and delivers its result on the main thread.
                ConnectivityProbe checkInternetTask = ConnectivityProbe.create();
                ((BrowserFragment) host).connectivityCheck = checkInternetTask.check(new WebViewReloadCallback(this, view, 0));

                // Returns without the base call, as do all mode 1 paths.
                return;
        }
        // Modes other than 1 use the platform's default error handling.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * htmlEncode escapes markup characters such as "&", "<" and quotes, and the two replacements
     * then percent-encode the characters that would still alter a URL kept in an attribute.
     */
    private static String encodeForDataAttribute(String value) {
        // Order matters: "%" is encoded before "#", otherwise the "%23" just produced would become
        // "%2523". String.valueOf turns null into "null". Example: "p?x=1&y=#2%" becomes
        // "p?x=1&amp;y=%232%25".
        return TextUtils.htmlEncode(String.valueOf(value))
                .replace("%", "%25")
                .replace("#", "%23");
    }
}
