package app.appbrain;

import android.app.Activity;
import android.view.View;
import proto.AlertMessage;

/**
 * On click, closes the alert with true and then opens its target using an open mode derived from
 * the alert's action type.
 */
public final class OpenClickListener implements View.OnClickListener {
    public final AlertMessage alert;
    public final Activity activity;

    public OpenClickListener(Activity activity, AlertMessage alertMessage) {
        this.alert = alertMessage;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlertMessage alertMessage = this.alert;
        int defaultType = 1;
        AlertActions.closeAlert(alertMessage, true);
        String str = alertMessage.target;
        int actionType = alertMessage.actionType;
        // Maps the alert's action type to an open mode; unknown types fall back to the default.
        int openType;
        if (actionType != 0) {
            if (actionType != 1) {
                openType = 3;
                if (actionType != 3) {
                    openType = 4;
                    if (actionType != 4) {
                        openType = 0;
                    }
                }
            } else {
                openType = 2;
            }
        } else {
            openType = 1;
        }
        // Action types 2, or any value other than 0, 1, 3 and 4, give openType 0 and so fall back
        // to mode 1, the same as action type 0.
        int mode = openType != 0 ? openType : defaultType;
        OpenActions.open(this.activity, str, mode);
    }
}
