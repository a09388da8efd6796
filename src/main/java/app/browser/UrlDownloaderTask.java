/*
 * Runs setup and ad steps for UrlDownloaderFragment, and each step first checks that the activity
 * is still usable. The wiring step connects the load and paste buttons to click listeners, gives
 * the WebView's pages a UrlJsBridge under the name FBDownloader, and installs the chrome and page
 * clients. Only after that does it tell the activity that the fragment can handle an intent. The
 * native-ad step keeps itself going by posting a new task of the same action to the ad frame every
 * minute.
 */
package app.browser;

import android.content.ClipboardManager;
import android.util.Log;
import android.webkit.CookieManager;

import app.ads.AdaptiveBannerAdManager;
import app.ads.NativeAdManager;
import app.util.AppHelper;
import app.webview.HostWebChromeClient;
import menus.HelpDialog;
import androidx.core.content.ContextCompat;
import app.crash.ErrorReporter;

/**
 * Runs one UrlDownloaderFragment step chosen by action. 0 creates the help dialog, 1
 * wires buttons and the WebView, 2 loads the banner, and any other value shows a native ad and
 * reschedules itself.
 */
public final class UrlDownloaderTask implements Runnable {

    public final int action;
    public final UrlDownloaderFragment fragment;

    public UrlDownloaderTask(UrlDownloaderFragment fragment, int operation) {
        this.action = operation;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (!AppHelper.isActivityDestroyed(this.fragment.mainActivity)) {
                    // The dialog is created ahead of time and stored on the fragment, so later
                    // code can show it without building one.
                    this.fragment.helpDialog = new HelpDialog(this.fragment.mainActivity);
                    return;
                }
                return;
            case 1:
                if (!AppHelper.isActivityDestroyed(this.fragment.mainActivity)) {
                    this.fragment.loadButton.setOnClickListener(new ActionClickListener(this.fragment, 2));
                    ClipboardManager clipboardManager = ContextCompat.getSystemService(this.fragment.mainActivity, ClipboardManager.class);
                    // The paste button's listener gets the clipboard service as well as the
                    // fragment.
                    this.fragment.pasteButton.setOnClickListener(new MultiClickListener(this.fragment, 0, clipboardManager));
                    try {
                        CookieManager cookieManager = CookieManager.getInstance();
                        // Third-party cookies are allowed for this WebView only.
                        cookieManager.setAcceptThirdPartyCookies(this.fragment.webView, true);
                        // Pages loaded in the WebView can call the bridge under the name
                        // FBDownloader.
                        this.fragment.webView.addJavascriptInterface(new UrlJsBridge(this.fragment.mainActivity, this.fragment), "FBDownloader");
                        this.fragment.webView.setWebChromeClient(new HostWebChromeClient(this.fragment.mainActivity));
                        this.fragment.webView.setWebViewClient(new HiddenWebViewClient(this.fragment));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.getInstance().report(e);
                    }
                    // The activity is checked again because the wiring above runs between the two
                    // checks.
                    if (!AppHelper.isActivityDestroyed(this.fragment.mainActivity)) {
                        this.fragment.mainActivity.onReadyToHandleIntent(this.fragment);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (this.fragment.mainActivity != null && !this.fragment.mainActivity.isFinishing() && !this.fragment.mainActivity.isDestroyed()) {
                    AdaptiveBannerAdManager.getInstance(this.fragment.requireContext()).loadBanner(this.fragment.requireActivity(), this.fragment.bannerContainer, this.fragment.getString(2131951656));
                    return;
                }
                return;
            default:
                if (!(this.fragment.mainActivity == null || this.fragment.mainActivity.isFinishing())) {
                    try {
                        // The ad frame is looked up in the activity's view tree once and then
                        // cached on the fragment.
                        if (this.fragment.nativeAdFrame == null) {
                            this.fragment.nativeAdFrame = this.fragment.requireActivity().findViewById(2131362130);
                        }
                        NativeAdManager.getInstance(this.fragment.getContext()).show(this.fragment.requireActivity(), this.fragment.nativeAdFrame, this.fragment.getString(2131951621));
                        // Each run posts the next one 60000 ms later. The cycle ends if an
                        // exception is thrown before this line, and also once the activity is null
                        // or finishing, since nothing is posted then.
                        this.fragment.nativeAdFrame.postDelayed(new UrlDownloaderTask(this.fragment, 3), 60000L);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        ErrorReporter.getInstance().report(e2);
                        Log.i("SelraLorAppTAG", "UrlDownloaderFragment.showNativeAd() -> Exception: " + e2.getMessage());
                    }
                }
        }
    }
}
