/*
 * Click listener whose kind picks the action. Kind 0 finishes a MainActivity and kind 1 calls
 * finishAffinity on it. Other kinds dismiss the dialog and send a back press to the
 * VideoPlayerActivity held by a PlayerEventListener target.
 */
package app.player;

import android.app.Activity;
import android.content.DialogInterface;

import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                Activity activity = (MainActivity) target;
                activity.finish();
                return;
            }

            case 1: {
                Activity activity = (MainActivity) target;
                activity.finishAffinity();
                return;
            }
            default: {
                VideoPlayerActivity activity = ((PlayerEventListener) target).activity;
                // Nothing happens when the player activity is already finishing, and the dialog is
                // left as it is.
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                    // Any exception from onBackPressed is swallowed, so a failure there can't
                    // escape the click after the dialog is gone.
                    try {
                        activity.onBackPressed();
                    } catch (Exception e) {
                        // ignored
                    }
                }
                return;
            }
        }
    }
}
