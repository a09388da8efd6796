package app.runner;

import com.selralor.fbvideodownloader.activities.SplashScreenActivity;

import app.ads.AdConsent;

/**
 * One Runnable for the app's timeouts; kind picks the screen that target is.
 */
public final class TimeoutRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TimeoutRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                // The splash waits for ads/consent start-up (or the app-open ad), checking every
                // 250 ms; after 40 checks (about 10 s) it goes on anyway. Nothing runs while paused.
                SplashScreenActivity splash = (SplashScreenActivity) target;
                if (splash.paused) {
                    // No repost is made here, so the polling stops until something posts this
                    // runnable again.
                    break;
                }
                // Because of short-circuiting, the counter is only incremented when the ready
                // check fails. Only unsuccessful checks count toward the limit of 40.
                if ((!AdConsent.initializing && AdConsent.appOpenShown) || splash.timeoutChecks.incrementAndGet() >= 40) {
                    splash.handleIntent();
                } else {
                    // The same instance is reposted, so every check shares the counter kept on the
                    // splash.
                    splash.mainHandler.postDelayed(this, 250L);
                }
                break;
            }
            case 11: {
                // The URL tab's page did not answer within 150 s: the loading dialog closes, the
                // hidden WebView stops and a dialog says so; its OK is DownloadDialogListener 0.
                app.browser.UrlDownloaderFragment fragment = (app.browser.UrlDownloaderFragment) target;
                // The timeout can fire after the activity is gone; nothing is shown then.
                if (app.util.AppHelper.isActivityDestroyed(fragment.mainActivity)) {
                    break;
                }
                fragment.loadingDialog.cancel();
                fragment.webView.stopLoading();
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(fragment.mainActivity)
                        .setTitle(android.R.string.dialog_alert_title).setMessage(com.selralor.fbvideodownloader.R.string.url_timeout_message).setCancelable(false).create();
                // The dialog is not cancelable, so OK is the only way to close it.
                dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE, fragment.getString(android.R.string.ok), new app.browser.DownloadDialogListener(this, dialog, 0));
                dialog.show();
                break;
            }
            default:
                break;
        }
    }
}
