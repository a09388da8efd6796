package menus;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selralor.fbvideodownloader.R;

import app.dialogs.DialogActionListener;

/**
 * The help dialog behind the "help" item of the options menus: how to use, tutorial video, e-mail
 * and close (DialogActionListener 0 to 3). One per screen; it is built on first show().
 */
public final class HelpDialog {
    public final Activity activity;
    public AlertDialog dialog;

    public HelpDialog(Activity activity) {
        this.activity = activity;
    }

    public final void show() {
        // Built once and reused until refresh() drops it.
        if (this.dialog == null) {
            View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_help, null);
            this.dialog = new AlertDialog.Builder(this.activity).setTitle(R.string.help).setView(view).create();
            // The array order gives each button its action index, 0 to 3, which
            // DialogActionListener acts on.
            int[] buttons = {R.id.help_how_to_use, R.id.help_watch_video, R.id.help_contact, R.id.help_close};
            for (int i = 0; i < buttons.length; i++) {
                view.findViewById(buttons[i]).setOnClickListener(new DialogActionListener(this.activity, this.dialog, i));
            }
        }
        this.dialog.show();
    }

    /**
     * Does nothing before the first show() or while the dialog is hidden.
     */
    public final void dismissAll() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Drops the dialog, so the next show() builds it anew.
     */
    public final void refresh() {
        dismissAll();
        // Dismissing comes first, so a dialog still on screen is never just dropped.
        this.dialog = null;
    }
}
