/*
 * Drives the in-app browser page. It mirrors load progress into the fragment's progress bar. When
 * a page reports 100, it persists cookies and injects a script that puts a download overlay on
 * video elements and reports to a JavaScript interface object the page must expose. File inputs
 * are answered through a gallery-or-camera chooser, whose callback waits in a field until the
 * fragment's result handling supplies URIs. State shared with the fragment lives in public fields:
 * fragment itself, the pending filePathCallback and the camera output imageUri.
 */
package app.webview;

import app.browser.BrowserFragment;

import com.selralor.fbvideodownloader.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import app.crash.ErrorReporter;

/**
 * WebView callbacks for the in-app browser: poster fallback, cookie flush and video-detection
 * script once a page finishes, and an image chooser for file inputs. Every method dereferences
 * fragment, so it must be set before the WebView is attached.
 */
public final class VideoWebChromeClient extends WebChromeClient {
    /**
     * Must be assigned before any callback runs. A null here throws from onProgressChanged and
     * onShowFileChooser. getDefaultVideoPoster reads it only when the platform has no poster, and
     * then records the exception.
     */
    public BrowserFragment fragment;
    /**
     * Overwritten by every onShowFileChooser call with the file URI handed to the camera as its
     * output target. A result that arrives for an earlier chooser therefore sees the latest path.
     */
    public Uri imageUri;
    /** The page's pending file input, answered by BrowserFragment.onActivityResult. */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public Bitmap getDefaultVideoPoster() {
        // If the platform has no poster, this supplies one. A finishing or absent host activity
        // gets a blank bitmap instead of a resource decode. Any exception, including a null
        // fragment field, is recorded and null is returned.
        try {
            Bitmap image = super.getDefaultVideoPoster();
            if (image == null) {
                if (fragment.mainActivity == null || fragment.mainActivity.isFinishing())
                    image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                else
                    image = BitmapFactory.decodeResource(fragment.mainActivity.getResources(), R.drawable.fb2x);
            }
            return image;
        } catch (Exception e) {
            // Unlike HostWebChromeClient, this path records the exception without printing a stack
            // trace.
            ErrorReporter.getInstance().recordException(e);
        }
        return null;

    }

    /**
     * Every progress value reaches the platform and the progress bar, and only 100 triggers the
     * script. When the script finds no tagged containers, it falls back to plain video elements.
     * It signals the start of detection with the page URL. A video whose parent is already marked
     * is only marked itself. Each other unmarked video with a src gets an overlay on its parent,
     * taking its id from a story_fbid number in the parent's HTML when present. The script then
     * reports the count, followed by either a no-video warning or a new_video_detect message.
     */
    @Override
    public void onProgressChanged(WebView webView, int i) {
        // Called before fragment is touched, so the platform still sees progress even if the next
        // line throws on a null fragment.
        super.onProgressChanged(webView, i);
        // Update the progress bar
        fragment.progressBar.setProgress(i);
        // The script can run on every 100 report for the same page. Handled elements carry a
        // leo_attr attribute and are skipped, so a repeat run adds no second overlay. An overlay
        // on an element narrower than 150 px shrinks to a 46 px square, unless the element is
        // under 70 px, where the overlay stays full size with zero margins.
        if (i == 100) {
            // Writes the cookies gathered so far to persistent storage, so the page's session
            // outlives the process.
            CookieManager.getInstance().flush();
            // The script first collects unmarked div[data-type='video'] containers from their data
            // attributes, and div[data-sigil='inlineVideo'] containers from their data-store JSON.
            // The latter are kept only with a videoID and a src, where src comes from a
            // video_redirect href when missing, and their NaN width becomes 432. Each candidate is
            // then marked and takes a thumbnail from its first i element's style url, or else its
            // first img. Its duration comes from its first span child, and its name joins a
            // prefix, Date.now() and a counter, so with d = 5000 the first is FBD_1V_50001.mp4. f
            // then inserts a clickable overlay that posts a dl_click message carrying the record.
            webView.loadUrl("javascript: (function () {\n" +
                    "    var bodyWidth = document.body.offsetHeight;\n" +
                    "    for (var c = 0, d = Date.now(), g = location.href, f = function (p, w) {\n" +
                    "        var div = document.createElement(\"DIV\");\n" +
                    "        if (\"fb_stories\" == w.playerOrigin) {\n" +
                    "            var r = p.childNodes;\n" +
                    "            for (var y = 0, B = r.length; y < B; y++) {\n" +
                    "                var z = r[y], A = z.getAttribute(\"data-sigil\");\n" +
                    "                if (A && /m-video-play-button/i.test(A)) {\n" +
                    "                    z.style.marginLeft = \"30px\";\n" +
                    "                    break\n" +
                    "                }\n" +
                    "            }\n" +
                    "            r = \"bottom:50%;top:50%;left:50%;margin:auto 0px auto -60px;\"\n" +
                    "        } else r = \"top:0px;bottom:0px;right:0px;left:0px;\";\n" +
                    "        var sw = 100;\n" +
                    "        if (isNaN(w.width)) {\n" +
                    "            if (isNaN(bodyWidth)) {\n" +
                    "                bodyWidth = document.body.offsetHeight;\n" +
                    "            }\n" +
                    "            sw = bodyWidth * 0.07;\n" +
                    "        } else {\n" +
                    "            sw = Math.round(w.width * 0.14);\n" +
                    "        }\n" +
                    "        div.setAttribute(\"style\", \"position:absolute;top:0px;bottom:0px;left:0px;right:0px;height:100%;width:100%;background-color:rgba(255,255,255,0.9);opacity:0;z-index:999999;\");\n" +
                    "        div.innerHTML = '<img style=\"position:absolute;top:0px;bottom:0px;left:0px;right:0px;height:100%;width:100%;\" src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADwAAABOCAYAAAB8FnW4AAAFGUlEQVR4Xu1bTUxUVxT+zn04/ISCpDaG1G50YWKMaaWJyE9hoLWpLSsDae0GASeWhMYaFyakndCG1IWxpCbUjIBuahuIK1qS2sJA+RGTYhtjTFzopjbE1Aaxhp+Bd0/zaMcAgXnz7tzRMb1vRfLO/c75vvPOu9+7GQhJuArr+1kH7HhnJenAWY6hHdABN4QV22Q6rCiceaQ1CLcCwsywoqJmhhWFMzOsQTgzwzpENDOsQUVjLTWIaLy0qohmhlWVW7bOzLAGEc0Mq4poZlhVOTPDGpRbDmG+hxUFNTOsKJz5HtYgnPke1iGimWENKhovrUFE46VVRTQzrKqc8dIalDNeWoOIZoY1iGj2YQ0imn1YVUQzw6rKmX1Yg3JmH9YgoplhDSL+//bhvQ3hz5nlUQAZGgRMZYg5ItFGbzWN50zNzpwEy3qAfKlcsXptHAGJzrzMrBNLj3R5ILxpXsrzzHhHHTR1VxLhu3QhDg2G/Pcfz3B5443s+ci9PslcTCCRuuXHXxmDpSAaTfdt3j/YvvORs3LFS6vk0I9bF4XoAFAG4FknLQEMpUnZMHL+jTtRmVa9pZlK6sK7bMGXmLEtfi1TL5IIty1JB0a6/NcBevwL/TW3pZKGgQIb6GXm/NSj4l4REU1aQNVIR8XE6uh19+GiQP8+KdGOZ63ThNtCoHEsVHl5LWnWJVxd3W3dzX2+Box2Bja66/r0Iwh4AELjlum/unt6amxPhKPBexvCR5ntVoCynj6lWBXwDJHVfKXD3xYryt1aBoOi8G7ZcbBsBlFOSpJmfggSreNbhk6hpcV5O697uRMGsPejsUz8PfsJM44BSDU3FiHCaTyX+emVL4pm3RoSF+ElN9YYzp6PcAjMNQxYbsBP4j4BNoi6030UGGz3LxkLtytuwg5QyQfDeXJh4YxkfhdPn7QtiL4VGzY0jXxVOuVGdB3j4b6sNPBzvm0vnpVAFcCeBHNHjzeCWAC9lpV2ZDj02mS8q5w4pYKL6wa22wIXwbzbSzJtsUTXLImDo10Vt7xiKhF2khQdDr/MUnYx8IrXpInEE/ArCVE3ds7/mwqOMmEnWWmgf/eijYsMbFdJ7nUNAbfSLBwcDlVe87pWeYZXJaLCwwNVJOVZBiXVdxN4koU4Mn6uoheA8r/rJtRhh3wwyOKH3wffg+AzYM5TVT7mOqIpSGp686Xyb1paKKaxcMufMGEnwTLfHWIg2y2pl/sEPAIhEMsfe8TzEr5+7I7qbl9u7gvHGPJjMPT4bsIMQXw2Pf3n6Zs9NREdlWrpcLSQPe/35VhZGc2S+Tg4wRMTgnM8c8qemWu9+vX+hzrIKu/DsZIXBH7J8snpVmY4R7/KFxHaIiK3eSL06owyyBoLtXY4il9eG944nybbmVGjYEFtInSnL4rGwQv+BzrJJqXD0QKLAv3b2F46PNjnpWgCLpO1dGJx28u6eGOT0uFocsd3L8jFXjAXxFUQ0cQGkVbl1R/Hhf1fUFIJOzmcTksblwDsiuHdHSNxXVg4kKzORkVJOmEEg2LPpL9M2HYHA1vX6gYBd6RlNVzNDw+5nVh46eY6uRKFcF/vuLGf/hgqlrD7mFcaEyI8ErD2v/5i2WiiLsq9EsXPw3iA14opqh94WxIugHnT0n2i+4JRO9ZZ8b0qptd1yX+kl1W0o/qGLyf3Xj0YJ/8ljBMPpzd33uzZqcVFxUP+iRJ2CiqvDWfM+fhD5++MCH05eME/F0+humL+AXuzJtz3jQhMAAAAAElFTkSuQmCC\" />';\n" +
                    "        (function (C, D) {\n" +
                    "            C.onclick = function () {\n" +
                    "                event.stopPropagation();\n" +
                    "                var E = JSON.stringify({ js_cb_tag: \"dl_click\", data: [D] });\n" +
                    "                FacebookVideoDownloader.onDataReceived(E)\n" +
                    "            }\n" +
                    "        })(div, w);\n" +
                    "        p.insertBefore(div, p.firstChild);\n" +
                    "        r = p.getBoundingClientRect();\n" +
                    "        r = Math.round(r.width);\n" +
                    "        150 > r && (70 > r ? (div.style.height = \"100%\", div.style.width = \"100%\", div.style.marginTop = \"0px\", div.style.marginLeft = \"0px\") : (div.style.height =\n" +
                    "            \"46px\", div.style.width = \"46px\"))\n" +
                    "    }, m = [], n = document.querySelectorAll(\"div[data-type='video']\"), h = 0, a = n.length; h < a; h++) {\n" +
                    "        var e = n[h];\n" +
                    "        if (!e.getAttribute(\"leo_attr\")) {\n" +
                    "            var b = null;\n" +
                    "            try {\n" +
                    "                b = {\n" +
                    "                    videoID: e.getAttribute(\"data-video-id\"),\n" +
                    "                    src: e.getAttribute(\"data-video-url\"),\n" +
                    "                    playbackIsLiveStreaming: e.getAttribute(\"data-is-live-streaming\"),\n" +
                    "                    width: e.offsetWidth\n" +
                    "                }\n" +
                    "            } catch (p) {\n" +
                    "                console.log(p)\n" +
                    "            }\n" +
                    "            m.push({ elm: e, obj: b })\n" +
                    "        }\n" +
                    "    }\n" +
                    "    for (n = document.querySelectorAll(\"div[data-sigil='inlineVideo']\"), h = 0, a = n.length; h < a; h++) {\n" +
                    "        var e = n[h];\n" +
                    "        if (!e.getAttribute(\"leo_attr\")) {\n" +
                    "            var b = null;\n" +
                    "            try {\n" +
                    "                b = JSON.parse(e.getAttribute(\"data-store\"))\n" +
                    "            } catch (p) {\n" +
                    "                console.log(p)\n" +
                    "            }\n" +
                    "            if (b && b.videoID) {\n" +
                    "                if (!b.src) {\n" +
                    "                    var k = e.href;\n" +
                    "                    k && (k = /video_redirect.+?src=(.+)/i.exec(k)) && (b.src = decodeURIComponent(k[1]))\n" +
                    "                }\n" +
                    "                b.width = isNaN(e.offsetWidth) ? 432 : e.offsetWidth;\n" +
                    "                b.src && m.push({ elm: e, obj: b })\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n\n" +
                    "    n = m.length;\n" +
                    "    for (h = 0; h < n; h++) {\n" +
                    "        b = m[h];\n" +
                    "        e = b.elm;\n" +
                    "        b = b.obj;\n" +
                    "        k = a = null;\n" +
                    "        e.setAttribute(\"leo_attr\", !0);\n" +
                    "        var l =\n" +
                    "            e.getElementsByTagName(\"i\")[0];\n" +
                    "        if (l && (l = l.getAttribute(\"style\")) && ((l = /url.+?['\"](.+?)['\"]/i.exec(l)) && (a = l[1]), a)) {\n" +
                    "            a = a.replace(/\\\\/g, \"%\").replace(/\\s/g, \"\");\n" +
                    "            try {\n" +
                    "                a = decodeURIComponent(a)\n" +
                    "            } catch (p) {\n" +
                    "                console.log(p)\n" +
                    "            }\n" +
                    "        }\n" +
                    "        !a && (l = e.getElementsByTagName(\"img\")[0]) && (a = l.src);\n" +
                    "        l = e.childNodes;\n" +
                    "        for (var t = 0, x = l.length; t < x; t++) {\n" +
                    "            var u = l[t], v = u.nodeName;\n" +
                    "            if (v && \"SPAN\" == v.toUpperCase()) {\n" +
                    "                k = u.textContent;\n" +
                    "                break\n" +
                    "            }\n" +
                    "        }\n" +
                    "        b = {\n" +
                    "            name: \"FBD_1V_\" + d + ++c + \".mp4\",\n" +
                    "            from: g,\n" +
                    "            videoID: b.videoID,\n" +
                    "            videoURL: b.src,\n" +
                    "            playerOrigin: b.playerOrigin,\n" +
                    "            isLive: b.playbackIsLiveStreaming,\n" +
                    "            width: b.width,\n" +
                    "            dashManifest: b.dashManifest\n" +
                    "        };\n" +
                    "        a && (b.thumb =\n" +
                    "            a);\n" +
                    "        k && (b.duration = k);\n" +
                    "        f(e, b)\n" +
                    "    }\n" +
                    "    if (n <= 0) {\n" +
                    "        FacebookVideoDownloader.startDetectVideo(document.location.href);\n" +
                    "        m = document.getElementsByTagName(\"VIDEO\");\n" +
                    "        e = 0;\n" +
                    "        for (h = m.length; e < h; e++)\n" +
                    "            if (a = m[e], !a.getAttribute(\"leo_attr\"))\n" +
                    "                if (a.parentNode.getAttribute(\"leo_attr\"))\n" +
                    "                    a.setAttribute(\"leo_attr\", !0);\n" +
                    "                else if (b = a.src) {\n" +
                    "                    n += 1;\n" +
                    "                    a.setAttribute(\"leo_attr\", !0);\n" +
                    "                    b = {\n" +
                    "                        name: \"FBD_2V_\" + d + ++c + \".mp4\",\n" +
                    "                        from: g,\n" +
                    "                        videoID: a.videoID +" + "\" BR_testing\",\n" +
                    "                        videoURL: b\n" +
                    "                    };\n" +
                    "                    b.width = isNaN(a.offsetWidth) ? 432 : a.offsetWidth;\n" +
                    "                    if (k = a.poster)\n" +
                    "                        b.thumb = k;\n" +
                    "                    a = a.parentNode;\n" +
                    "                    k = /story_fbid=(\\d+)/i.exec(a.innerHTML);\n" +
                    "                    null != k && (b.videoID = k[1]);\n" +
                    "                    f(a, b)\n" +
                    "                }\n" +
                    "        FacebookVideoDownloader.finishDetectVideo(document.location.href, n);\n" +
                    "        0 == n ? FacebookVideoDownloader.warningNoVideoDetect() :\n" +
                    "            (80 < n, c = JSON.stringify({ js_cb_tag: \"new_video_detect\" }), FacebookVideoDownloader.onDataReceived(c))\n" +
                    "    }\n\n" +
                    "}());");
        }
    }

    /**
     * Offers the gallery picker with the camera as an extra choice. The result arrives at the
     * browser fragment under request code 1234, which its result handling must match.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // getExternalStoragePublicDirectory gives the shared Pictures folder. The separator is
        // appended so the file name can be concatenated directly.
        String imageDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
        // The name carries the time to the second: IMG_, eight date digits, an underscore, six
        // time digits, then .jpg. Two choosers opened within the same second get the same name.
        String imageName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.getDefault())) + ".jpg";
        // Stored in the field because this method returns long before the camera writes. It is the
        // same URI given to the capture intent below.
        imageUri = Uri.fromFile(new File(imageDirectoryPath + imageName));

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // ACTION_PICK over the external image collection is the chooser's main intent. The camera
        // capture joins the choices through EXTRA_INITIAL_INTENTS.
        Intent getImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(getImageIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

        // Stored so the result handling can reach the page's callback after this method has
        // returned.
        this.filePathCallback = filePathCallback;
        // Launched through the fragment so the result lands in its onActivityResult rather than
        // the activity's.
        fragment.startActivityForResult(chooserIntent, 1234);
        // Returning true tells WebView the app will answer filePathCallback itself, with null when
        // the user cancels.
        return true;
    }
}
