/*
 * Handles clicks on the download dialog's buttons and on the url load button, choosing what to do
 * by the action code given at construction. Each dialog branch reads the fragment's shared sdUrl
 * and hdUrl references, then streams, downloads or gives up. It then clears both references and
 * cancels downloadDialog, so the next dialog starts without stale links. The load branch instead
 * reads the url field and hands it to loadVideoUrl. Ad bookkeeping goes through
 * InterstitialAdManager: the cancel and download branches may show an interstitial when
 * permissionHelper.isAdFree is false, and the others only count a significant event.
 */
package app.browser;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.view.View;

import app.ads.InterstitialAdManager;
import app.crash.ErrorReporter;
import logging.Logger;
import app.util.AppHelper;

import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. onViewCreated wires codes 0, 1, 3 and 4 to views of the
     * download dialog; code 4, like any unlisted code, reaches the default SD branch.
     */
    public final int action;
    public final UrlDownloaderFragment fragment;

    public ActionClickListener(UrlDownloaderFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UrlDownloaderFragment urlDownloaderFragment = this.fragment;
        // 0: play online, 1: cancel, 2: load the typed url, 3: HD download, other: SD download
        switch (this.action) {
            case 0:
                // The getInstance result is discarded; countSignificantEvent is static, so it does
                // not depend on that instance.
                InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                InterstitialAdManager.countSignificantEvent();
                if (!AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                    // With no SD url there is nothing to stream, so the dialog is just closed
                    // instead of starting the player.
                    if (urlDownloaderFragment.sdUrl.get() == null) {
                        Logger.warn("SD Url is when clicked", ErrorReporter.getInstance());
                        urlDownloaderFragment.downloadDialog.cancel();
                        return;
                    }
                    Intent intent = new Intent(urlDownloaderFragment.mainActivity, VideoPlayerActivity.class);
                    intent.putExtra("sd_url", urlDownloaderFragment.sdUrl.get());
                    // hd_url is passed even when null, so the player must cope with a missing HD
                    // link.
                    intent.putExtra("hd_url", urlDownloaderFragment.hdUrl.get());
                    intent.putExtra("online_streaming", true);
                    urlDownloaderFragment.startActivity(intent);
                    // Clearing both links after launching stops a later dialog or click from
                    // reusing them.
                    urlDownloaderFragment.sdUrl.set(null);
                    urlDownloaderFragment.hdUrl.set(null);
                    urlDownloaderFragment.downloadDialog.cancel();
                    return;
                }
                return;
            case 1:
                // The cancel branch does nothing once the activity is destroyed, leaving the links
                // set and the dialog untouched.
                if (!AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                    if (!urlDownloaderFragment.permissionHelper.isAdFree(urlDownloaderFragment.mainActivity)) {
                        InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                        InterstitialAdManager.maybeShowInterstitial(urlDownloaderFragment.mainActivity);
                    } else {
                        InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                        InterstitialAdManager.countSignificantEvent();
                    }
                    urlDownloaderFragment.sdUrl.set(null);
                    urlDownloaderFragment.hdUrl.set(null);
                    urlDownloaderFragment.downloadDialog.cancel();
                    return;
                }
                return;
            case 2:
                InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                InterstitialAdManager.countSignificantEvent();
                // The check drops clicks that come within 1500 ms of the last accepted one.
                // lastClickTime is shared with the paste button in MultiClickListener. For
                // example, an accepted click at 10000 ms followed by one at 11200 ms gives a gap
                // of 1200, so the second is ignored. DialogButtonListener resets the value to 0,
                // so the first click after a dialog always passes.
                if (SystemClock.elapsedRealtime() - urlDownloaderFragment.lastClickTime < 1500) {
                    return;
                }
                urlDownloaderFragment.lastClickTime = SystemClock.elapsedRealtime();
                Editable editableText = urlDownloaderFragment.urlInput.getText();
                // A null Editable is treated the same as empty text and shows the invalid-url
                // dialog.
                String url = editableText == null ? null : editableText.toString();
                if (url == null || url.isEmpty()) {
                    urlDownloaderFragment.invalidUrlDialog.setMessage(urlDownloaderFragment.getString(2131951837));
                    if (AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                        return;
                    }
                    urlDownloaderFragment.invalidUrlDialog.show();
                    return;
                }
                // loadVideoUrl does its own syntax check, so any non-empty text is passed on here.
                urlDownloaderFragment.loadVideoUrl(url);
                return;
            case 3:
                if (AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                    return;
                }
                if (!urlDownloaderFragment.permissionHelper.isAdFree(urlDownloaderFragment.mainActivity)) {
                    InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                    InterstitialAdManager.maybeShowInterstitial(urlDownloaderFragment.mainActivity);
                } else {
                    InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                    InterstitialAdManager.countSignificantEvent();
                }
                // If there is no HD link, the SD link is copied into hdUrl and the download still
                // runs at SD quality. Only when both are null does the dialog close without
                // downloading.
                if (urlDownloaderFragment.hdUrl.get() == null) {
                    Logger.warn("HD Url is null when HD clicked", ErrorReporter.getInstance());
                    if (urlDownloaderFragment.sdUrl.get() == null) {
                        Logger.warn("SD & HD Url are null when HD clicked", ErrorReporter.getInstance());
                        urlDownloaderFragment.downloadDialog.cancel();
                        return;
                    }
                    urlDownloaderFragment.hdUrl.set(urlDownloaderFragment.sdUrl.get());
                }
                // After the fallback above, hdUrl holds either the real HD link or the SD copy.
                AppHelper.startVideoDownload(urlDownloaderFragment.mainActivity, urlDownloaderFragment.hdUrl.get(), "UrlDownloaderFragment");
                urlDownloaderFragment.sdUrl.set(null);
                urlDownloaderFragment.hdUrl.set(null);
                urlDownloaderFragment.downloadDialog.cancel();
                return;
            // The SD branch has no fallback; a null sdUrl only logs a warning and closes the
            // dialog.
            default:
                if (AppHelper.isActivityDestroyed(urlDownloaderFragment.mainActivity)) {
                    return;
                }
                if (!urlDownloaderFragment.permissionHelper.isAdFree(urlDownloaderFragment.mainActivity)) {
                    InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                    InterstitialAdManager.maybeShowInterstitial(urlDownloaderFragment.mainActivity);
                } else {
                    InterstitialAdManager.getInstance(urlDownloaderFragment.mainActivity).getClass();
                    InterstitialAdManager.countSignificantEvent();
                }
                if (urlDownloaderFragment.sdUrl.get() == null) {
                    Logger.warn("SD Url is null when clicked", ErrorReporter.getInstance());
                    urlDownloaderFragment.downloadDialog.cancel();
                    return;
                }
                AppHelper.startVideoDownload(urlDownloaderFragment.mainActivity, urlDownloaderFragment.sdUrl.get(), "UrlDownloaderFragment");
                urlDownloaderFragment.sdUrl.set(null);
                urlDownloaderFragment.hdUrl.set(null);
                urlDownloaderFragment.downloadDialog.cancel();
                return;
        }
    }
}
