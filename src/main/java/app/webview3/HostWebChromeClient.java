package app.webview3;

import Y5.e_2;

import app.browser.WebViewValueCallback;

import com.selralor.fbvideodownloader.R;

import util.QueryBuilder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selralor.fbvideodownloader.activities.MainActivity;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import i3.q_2;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * One WebChromeClient shared by several hosts. mode selects behaviour and fixes the expected host
 * type: 0 MainActivity, 2 FinestWebViewActivity. A host of any other type makes the cast in that
 * branch throw ClassCastException.
 */
public final class HostWebChromeClient extends WebChromeClient {
    public final int mode;
    public final KeyEvent.Callback host;


    public HostWebChromeClient(KeyEvent.Callback host, int mode) {
        super();
        this.mode = mode;
        this.host = host;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap image;

        switch (mode) {
            case 0:
                // A null host is allowed here and yields the blank 50 x 50 bitmap, not a resource
                // decode.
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
                    e.printStackTrace();
                    H4.c_2.a().b(e);
                    image = null;
                }
                break;
            default:
                image = super.getDefaultVideoPoster();
        }

        return image;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        switch (mode) {
            case 2:
                // The title goes out as EXTRA_TITLE in an intent built by q_2.b with
                // RECEIVED_TITLE and is passed to q_2.e.
                FinestWebViewActivity fwva = (FinestWebViewActivity) this.host;
                q_2.e(fwva, q_2.b(fwva.a, a6.a_2.RECEIVED_TITLE).putExtra("EXTRA_TITLE", title));
                break;
            default:
                super.onReceivedTitle(webView, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        switch (mode) {
            case 2:
                FinestWebViewActivity fwv = (FinestWebViewActivity) this.host;
                // The callback is kept on the activity so its result handler can answer the
                // WebView. It must be answered once, even with null on cancel, or the page's file
                // input stays blocked.
                fwv.L0 = filePathCallback;
                String imageDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
                String imageName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.getDefault())) + ".jpg";
                fwv.M0 = Uri.fromFile(new File(QueryBuilder.concat(imageDirectoryPath, imageName)));
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fwv.M0);

                Intent getImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooserIntent = Intent.createChooser(getImageIntent, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                // Request code 42321 must match the activity's result handling.
                fwv.startActivityForResult(chooserIntent, 42321);
                return true;
            // The default implementation returns false, so the WebView cancels the file request
            // for other modes.
            default:
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        switch (mode) {
            case 2:
                FinestWebViewActivity fwv = (FinestWebViewActivity) this.host;
                q_2.e(fwv, q_2.b(fwv.a, a6.a_2.RECEIVED_TOUCH_ICON_URL).putExtra("EXTRA_URL", url)
                        .putExtra("EXTRA_PRECOMPOSED", precomposed));
                break;
            default:
                super.onReceivedTouchIconUrl(webView, url, precomposed);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        switch (mode) {
            case 1:
                super.onProgressChanged(webView, i);
                // The page script's result goes to a WebViewValueCallback in mode 2 holding this
                // client. It runs each time progress reaches 100.
                if (i == 100) {
                    webView.evaluateJavascript("(\\n\" +\n                                    \"    function () {\\n\" +\n                                    \"        // Get all script elements in the HTML document\\n\" +\n                                    \"        const scriptElements = document.getElementsByTagName('script');\\n\" +\n                                    \"\\n\" +\n                                    \"        var arr = [];\\n\" +\n                                    \"        var targetScript = null;\\n\" +\n                                    \"\\n\" +\n                                    \"        // Loop through the script elements and find the one that matches the criteria\\n\" +\n                                    \"        for (let i = 0; i < scriptElements.length; i++) {\\n\" +\n                                    \"            const scriptElement = scriptElements[i];\\n\" +\n                                    \"            const scriptContent = scriptElement.textContent.trim();\\n\" +\n                                    \"            if (scriptElement.type === 'application/json' &&\\n\" +\n                                    \"                scriptContent.startsWith('{\\\"require\\\":[[\\\"ScheduledServerJS\\\",')) {\\n\" +\n                                    \"                if (scriptContent.includes('browser_native_hd_url')) {\\n\" +\n                                    \"                    console.log('scriptContent contains browser_native_hd_url');\\n\" +\n                                    \"                    targetScript = scriptContent;\\n\" +\n                                    \"                    break;\\n\" +\n                                    \"                }\\n\" +\n                                    \"                //arr.push(scriptElement)\\n\" +\n                                    \"            }\\n\" +\n                                    \"        }\\n\" +\n                                    \"\\n\" +\n                                    \"        if (targetScript != null) {\\n\" +\n                                    \"            console.log('targetScript != null');\\n\" +\n                                    \"            return targetScript;\\n\" +\n                                    \"        } else {\\n\" +\n                                    \"            console.log('targetScript == null');\\n\" +\n                                    \"        }\\n\" +\n                                    \"    }\\n\" +\n                                    \")();"
                            , new WebViewValueCallback(2, this)
                    );

                }
                break;
            case 2:
                FinestWebViewActivity fwv = (FinestWebViewActivity) this.host;
                q_2.e(fwv, q_2.b(fwv.a, a6.a_2.PROGRESS_CHANGED).putExtra("EXTRA_PROGESS", i));
                // The two posted tasks fire only on a change: 0 when loading finishes while r0.c
                // is set, 1 when loading resumes while it is clear.
                if (fwv.n) {
                    if (fwv.r0.c && i == 100) {
                        fwv.r0.post(new e_2(this, 0));
                    }
                    if (!fwv.r0.c && i != 100) {
                        fwv.r0.post(new  e_2(this, 1));
                    }
                }
                // A finished load is shown as 0, so the bar empties instead of staying full.
                if (i == 100) {
                    i = 0;
                }
                fwv.v0.setProgress(i);
                break;
            default:
                super.onProgressChanged(webView, i);
        }
    }

    /**
     * Equivalent to the two-argument constructor with mode 0.
     */
    public HostWebChromeClient(MainActivity host) {
        super();
        this.mode = 0;
        this.host = host;
    }
}
