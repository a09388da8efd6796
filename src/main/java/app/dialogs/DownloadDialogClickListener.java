package app.dialogs;

import app.browser.DownloadDialogListener;

import app.ads.AppRatingManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.applovin.impl.sdk.k_2;
import com.applovin.impl.u1_2;
import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

import app.util.AppHelper;
import app.crash.ErrorReporter;
import app.video.PlayCoreLogger;
import app.widget.DialogBuilder;
import app.ui.AlertDialogWrapper;

/**
 * Click handler whose action picks the branch: 0 downloads, 1 streams, and any other value hands
 * the click to u1_2.X. target and dialog are typed Object so both constructors can share the
 * fields.
 */
public final class DownloadDialogClickListener implements View.OnClickListener {

    public final int action;
    public final Activity activity;
    public final Object target;
    public final Object dialog;

    public DownloadDialogClickListener(final Activity activity,
                                       final PlayCoreLogger target,
                                       final AlertDialogWrapper dialog,
                                       final int action) {
        this.action = action;
        this.activity = activity;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {

        switch (action) {
            case 0: {
                // These casts hold only for the four-argument constructor, which stores a
                // PlayCoreLogger and an AlertDialogWrapper.
                final PlayCoreLogger videoInfo = (PlayCoreLogger) target;
                final AlertDialogWrapper downloadDialog = (AlertDialogWrapper) dialog;

                if (AppHelper.isActivityDestroyed(activity))
                    return;

                AppRatingManager.getInstance(activity);

                AppRatingManager.countSignificantEvent(activity);

                // Without an SD URL, the failure is reported and the download dialog is replaced
                // by a non-cancelable error dialog with a single close button.
                if (videoInfo.sdUrl == null) {
                    final Exception exception = new Exception("SD Url is NULL when download clicked");
                    ErrorReporter.getInstance().recordException(exception);

                    downloadDialog.hide();

                    AlertDialogWrapper alertDialog = new DialogBuilder(
                            activity,
                            0
                    ).create();

                    alertDialog.setTitle(activity.getString(android.R.string.dialog_alert_title));
                    alertDialog.setMessage("Video url is invalid");
                    alertDialog.alertController.setButton(
                            DialogInterface.BUTTON_NEUTRAL,
                            activity.getString(R.string.close_text),
                            new DownloadDialogListener(
                                    activity,
                                    alertDialog,
                                    1
                            )
                    );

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
                final PlayCoreLogger videoInfo = (PlayCoreLogger) target;
                final AlertDialogWrapper downloadDialog = (AlertDialogWrapper) dialog;

                AppRatingManager.getInstance(activity);

                // This is counted before the activity check, so the event is recorded even when
                // the click is then ignored.
                AppRatingManager.countEvent();

                // only an activity that is both finishing and destroyed is skipped
                if (activity.isFinishing() && activity.isDestroyed())
                    return;

                // A null SD URL is reported and the dialog is hidden, with no message shown to the
                // user.
                if (videoInfo.sdUrl == null) {
                    final Exception exception = new Exception("SD Url is when clicked");
                    ErrorReporter.getInstance().recordException(exception);

                    downloadDialog.hide();

                } else {
                    final Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.putExtra("sd_url", videoInfo.sdUrl);
                    // The HD URL is always null here, so the player gets only the SD URL, flagged
                    // for online streaming.
                    intent.putExtra("hd_url", (String) null);
                    intent.putExtra("online_streaming", true);

                    activity.startActivity(intent);

                    downloadDialog.hide();
                }

                break;
            }

            default: {
                // These casts expect the three-argument constructor, whose target is a u1_2 and
                // dialog a k_2. Any other action value reaching here fails the casts.
                final u1_2 dialog = (u1_2) target;
                final k_2 mediaInformation = (k_2) this.dialog;

                u1_2.X(
                        dialog,
                        activity,
                        mediaInformation,
                        view
                );

                break;
            }
        }
    }

    public DownloadDialogClickListener(final u1_2 target,
                                       final Activity activity,
                                       final k_2 dialog) {
        // This is fixed at 2, so every click from this constructor reaches the default branch.
        this.action = 2;
        this.target = target;
        this.activity = activity;
        this.dialog = dialog;
    }
}
