/*
 * Builds and answers the rate dialog. show creates one AlertDialog whose three buttons each get
 * their own RatePrompt, carrying that button's kind and the activity. onClick turns the kind into
 * exactly one preference write through a single editor, applies it, then dismisses the dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.selralor.fbvideodownloader.R;

import app.crash.ErrorReporter;

/**
 * The rate dialog that MainActivity's launch/day/event counters open. Its three buttons write the
 * same "<package>.appirater" preferences the counters read: rate (rateclicked), remind later
 * (date_reminder_pressed) and no thanks (dontshow). kind is the button an instance answers.
 */
public final class RatePrompt implements DialogInterface.OnClickListener {

    public final int kind;
    public final Activity activity;

    public RatePrompt(int kind) {
        this(kind, null);
    }

    public RatePrompt(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kinds 0, 1 and 2 are tied to the positive, neutral and negative buttons only here, because
     * onClick never reads its which argument.
     */
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new RatePrompt(0, activity))
                .setNeutralButton(R.string.rate_later, new RatePrompt(1, activity))
                .setNegativeButton(R.string.rate_no_thanks, new RatePrompt(2, activity))
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName() + ".appirater", Context.MODE_PRIVATE).edit();
        switch (kind) {
            case 0:
                // The flag is set before the store link is tried, so it stays true even when no
                // app handles the link and the exception is only reported.
                editor.putBoolean("rateclicked", true);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    ErrorReporter.getInstance().report(e);
                }
                break;
            case 1:
                // Stored as wall-clock milliseconds at the moment of the tap.
                editor.putLong("date_reminder_pressed", System.currentTimeMillis());
                break;
            default:
                editor.putBoolean("dontshow", true);
                break;
        }
        // A single apply after the switch saves whichever key the chosen branch set, in the
        // background.
        editor.apply();
        dialog.dismiss();
    }
}
