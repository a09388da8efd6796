/*
 * Handles a dialog button press by telling the presenter that the alert it was built with has
 * closed.
 */
package app.appbrain;

import android.content.DialogInterface;
import proto.AlertMessage;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int buttonIndex;
    public final AlertMessage alert;

    public DialogButtonListener(AlertMessage alertMessage, int i) {
        this.buttonIndex = i;
        this.alert = alertMessage;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AlertMessage alertMessage = this.alert;
        // Both the negative index 0 and any other index call closeAlert with false, so the index
        // stored here does not change the outcome.
        switch (this.buttonIndex) {
            case 0:
                AlertPresenter.closeAlert(alertMessage, false);
                break;
            default:
                AlertPresenter.closeAlert(alertMessage, false);
                break;
        }
    }
}
