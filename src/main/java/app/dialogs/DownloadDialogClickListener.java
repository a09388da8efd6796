/*
 * Reacts to a button in the browser's video dialog by using the VideoInfo's SD URL, either passing
 * it to AppHelper to download or opening VideoPlayerActivity to stream it. Both branches count an
 * interstitial ad event. When sdUrl is null, a made-up exception is recorded with ErrorReporter
 * instead. The download branch then also shows an alert whose close button is handled by
 * DownloadDialogListener with id 1.
 */
package app.dialogs;

import app.browser.DownloadDialogListener;

import app.ads.InterstitialAdManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

import app.util.AppHelper;
import app.crash.ErrorReporter;
import app.video.VideoInfo;
import androidx.appcompat.app.AlertDialog;

/**
 * Click handler of the browser's video dialog whose action picks the branch: 0 downloads, 1
 * streams.
 */
public final class DownloadDialogClickListener implements View.OnClickListener {

    /**
     * Any value other than 0 or 1 makes onClick do nothing.
     */
    public final int action;
    public final Activity activity;
    public final VideoInfo videoInfo;
    public final AlertDialog downloadDialog;

    public DownloadDialogClickListener(final Activity activity,
                                       final VideoInfo videoInfo,
                                       final AlertDialog downloadDialog,
                                       final int action) {
        this.action = action;
        this.activity = activity;
        this.videoInfo = videoInfo;
        this.downloadDialog = downloadDialog;
    }

    @Override
    public final void onClick(final View view) {

        switch (action) {
            case 0: {
                // Branch 0 checks the activity before counting the ad event, while branch 1 counts
                // first and checks afterwards.
                if (AppHelper.isActivityDestroyed(activity))
                    return;

                InterstitialAdManager.getInstance(activity);

                InterstitialAdManager.countSignificantEvent();

                // A null SD URL can't be downloaded, so it is reported and the user sees an error
                // alert instead.
                if (videoInfo.sdUrl == null) {
                    final Exception exception = new Exception("SD Url is NULL when download clicked");
                    ErrorReporter.getInstance().recordException(exception);

                    // Hidden rather than dismissed here, while the success path below dismisses
                    // it.
                    downloadDialog.hide();

                    // Built with create() first so the alert instance exists and can be handed to
                    // its own button listener.
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            activity
                    ).create();

                    alertDialog.setTitle(activity.getString(android.R.string.dialog_alert_title));
                    alertDialog.setMessage("Video url is invalid");
                    alertDialog.setButton(
                            DialogInterface.BUTTON_NEUTRAL,
                            activity.getString(R.string.close_text),
                            new DownloadDialogListener(
                                    activity,
                                    alertDialog,
                                    1
                            )
                    );

                    // Not cancelable, so the back key and outside taps don't close it; only the
                    // close button does.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                } else {
                    downloadDialog.dismiss();

                    AppHelper.startVideoDownload(
                            activity,
                            videoInfo.sdUrl,
                            "Unknown"
                    );
                }

                break;
            }

            case 1: {
                // The event is counted even when the activity check below then returns.
                InterstitialAdManager.getInstance(activity);

                InterstitialAdManager.countSignificantEvent();

                // a finishing or destroyed activity is skipped
                if (activity.isFinishing() || activity.isDestroyed())
                    return;

                // Unlike branch 0, a null URL shows no alert here; the dialog is only hidden.
                if (videoInfo.sdUrl == null) {
                    final Exception exception = new Exception("SD Url is when clicked");
                    ErrorReporter.getInstance().recordException(exception);

                    downloadDialog.hide();

                } else {
                    final Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.putExtra("sd_url", videoInfo.sdUrl);
                    // The cast selects putExtra(String, String), so hd_url is sent as an explicit
                    // null string.
                    intent.putExtra("hd_url", (String) null);
                    intent.putExtra("online_streaming", true);

                    activity.startActivity(intent);

                    // Hidden only after startActivity returns, so an exception while starting
                    // leaves the dialog shown.
                    downloadDialog.hide();
                }

                break;
            }
        }
    }
}
