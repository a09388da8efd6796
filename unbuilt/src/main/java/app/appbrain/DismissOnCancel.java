/*
 * Cancel listener that only sets the given AlertWebDialog's cancelled flag; any further handling
 * is left to code that reads that flag.
 */
package app.appbrain;

import android.content.DialogInterface;

public final class DismissOnCancel implements DialogInterface.OnCancelListener {
    public final AlertWebDialog dialog;

    public DismissOnCancel(AlertWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.cancelled = true;
    }
}
