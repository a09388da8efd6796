package app.appbrain;

import android.view.View;
import proto.AlertMessage;

/**
 * Closes the captured alert through AlertActions with false when the view is clicked.
 * OpenClickListener passes true instead.
 */
public final class HideClickListener implements View.OnClickListener {
    public final AlertMessage alert;

    public HideClickListener(AlertMessage alertMessage) {
        this.alert = alertMessage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlertActions.closeAlert(this.alert, false);
    }
}
