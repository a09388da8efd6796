/*
 * Handles a click on a button in the app's help or HD-video dialogs, and picks its behaviour from
 * the integer id fixed when the listener is built. Ids 0 to 2 leave for another screen or app (the
 * help screen, a YouTube video, a mail client) and then hide the dialog. Id 3, id 4 and every
 * other id dismiss or hide the dialog and count an interstitial ad event; id 4 also reads
 * MainActivity's static HD state and may start a download. Each branch first returns, doing
 * nothing, when AppHelper reports the activity destroyed.
 */
package app.dialogs;

import app.ads.InterstitialAdManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.selralor.fbvideodownloader.activities.HelpActivity;
import com.selralor.fbvideodownloader.activities.MainActivity;

import app.util.AppHelper;
import app.crash.ErrorReporter;
import androidx.appcompat.app.AlertDialog;

public final class DialogActionListener implements View.OnClickListener {

    /**
     * Any value outside 0 to 4 reaches the default branch, which dismisses the dialog and counts
     * an ad event.
     */
    public final int actionId;
    public final Activity activity;
    /**
     * Branches 0 to 3 only hide this dialog, which keeps it for a later show(); branch 4 and the
     * default dismiss it.
     */
    public final AlertDialog dialog;

    public DialogActionListener(final Activity activity,
                                final AlertDialog dialog,
                                final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        switch (actionId) {
            case 0: {// WATCHING TUTORIAL ACTION
                // Returning here also skips the hide below, so the dialog stays on screen.
                if (AppHelper.isActivityDestroyed(activity))
                    return;

                activity.startActivity(new Intent(activity, HelpActivity.class));

                dialog.hide();
                break;
            }

            case 1: {// WATCH TUTORIAL VIA YOUTUBE
                if (AppHelper.isActivityDestroyed(activity))
                    return;

                // ACTION_VIEW on a web URL lets the system pick a browser or video app for the
                // fixed video id.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + "YDIgnCVPcV4"));

                // startActivity throws when no app handles the intent; the error is logged and
                // reported, and the dialog is still hidden afterwards.
                try {
                    activity.startActivity(intent);

                } catch (Exception e) {
                    Log.e(
                            "VideoAppTAG",
                            "DialogsFactory.getHelpDialog().watch_choice.onClick(): catch -> e: " + e
                    );

                    e.printStackTrace();

                    ErrorReporter.getInstance().recordException(e);
                }

                dialog.hide();
                break;
            }

            case 2: {// Open email contact
                if (AppHelper.isActivityDestroyed(activity))
                    return;

                // Also returns while the activity is only finishing, not just once it is
                // destroyed.
                if (activity.isFinishing() || activity.isDestroyed())
                    return;

                // A mailto: URI with ACTION_SENDTO targets mail apps, and the same address also
                // goes into EXTRA_EMAIL.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + "contact@videoapp.example"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@videoapp.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Contact Support Help");

                // When no app resolves the intent, nothing starts, but the dialog is still hidden
                // below.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e(
                                "VideoAppTAG",
                                "DialogsFactory.getHelpDialog().watch_choice.onClick(): catch -> e: " + e
                        );

                        e.printStackTrace();

                        ErrorReporter.getInstance().recordException(e);
                    }
                }

                dialog.hide();
                break;
            }

            case 3: {
                if (AppHelper.isActivityDestroyed(activity))
                    return;

                // The returned instance isn't kept; every ad-counting branch calls
                // getInstance(activity) before the static countSignificantEvent.
                InterstitialAdManager.getInstance(activity);

                InterstitialAdManager.countSignificantEvent();

                dialog.hide();
                break;
            }

            case 4: {
                if (AppHelper.isActivityDestroyed(activity))
                    return;

                dialog.dismiss();

                InterstitialAdManager.getInstance(activity);

                InterstitialAdManager.countSignificantEvent();

                // Set whether or not a download starts below, so it stays true when the hidden web
                // view isn't ready or the URL is null.
                MainActivity.isWaitingForHdUrl = true;

                if (MainActivity.isHiddenWebViewReady) {
                    // Read once into a local, so the null check and the download call see the same
                    // URL.
                    final String hdVideoUrl = MainActivity.hdVideoUrl;

                    if (hdVideoUrl != null) {
                        AppHelper.startVideoDownload(activity, hdVideoUrl, "Unknown");
                    }
                }

                break;
            }

            default: {
                if (AppHelper.isActivityDestroyed(activity))
                    return;

                // Ends with no navigation: the dialog is dismissed and only the ad event is
                // counted.
                dialog.dismiss();

                InterstitialAdManager.getInstance(activity);

                InterstitialAdManager.countSignificantEvent();
                break;
            }
        }
    }
}
