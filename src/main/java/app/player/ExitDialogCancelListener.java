/*
 * Dialog button listener where kind 0 makes the click a no-op and every other kind cancels the
 * dialog, which also fires any cancel listener set on it.
 */
package app.player;

import android.content.DialogInterface;

public final class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ExitDialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                return;
            default:
                dialog.cancel();
                return;
        }
    }
}
