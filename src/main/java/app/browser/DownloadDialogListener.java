package app.browser;

import android.app.Activity;
import android.content.DialogInterface;

import app.ads.InterstitialAdManager;
import androidx.appcompat.app.AlertDialog;
import app.runner.TimeoutRunnable;
import app.util.AppHelper;

import com.selralor.fbvideodownloader.activities.MainActivity;

/**
 * For action 0, target is a TimeoutRunnable whose target field must hold the
 * UrlDownloaderFragment. It cancels the dialog and may show an interstitial. For any other action,
 * target must be an Activity.
 */
public final class DownloadDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AlertDialog dialog;
    public final Object target;

    public DownloadDialogListener(Object target, AlertDialog dialog, int action) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                TimeoutRunnable timeoutRunnable = (TimeoutRunnable) this.target;
                // The target field is cast, so a TimeoutRunnable built for another owner throws
                // ClassCastException here.
                if (!AppHelper.isActivityDestroyed(((UrlDownloaderFragment) timeoutRunnable.target).mainActivity)) {
                    this.dialog.cancel();
                    MainActivity mainActivity = ((UrlDownloaderFragment) timeoutRunnable.target).mainActivity;
                    InterstitialAdManager.getInstance(mainActivity).getClass();
                    InterstitialAdManager.maybeShowInterstitial(mainActivity);
                    return;
                }
                return;
            default:
                Activity activity = (Activity) this.target;
                if (!AppHelper.isActivityDestroyed(activity)) {
                    this.dialog.cancel();
                    return;
                }
                return;
        }
    }
}
