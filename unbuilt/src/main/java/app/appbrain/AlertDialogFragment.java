/*
 * Shows one AlertMessage as a platform dialog, decoding it from the byte array stored under the
 * "Alert" argument in onCreateDialog. The message is stored in the alert field, and onCancel and
 * onResume rely on it, so they depend on onCreateDialog having run first. Cancelling and any
 * button press report the alert as closed through the presenter. On resume, a dialog whose alert
 * is no longer the presenter's current one dismisses itself.
 */
package app.appbrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.H2_2;
import parsing.MessageParser;
import proto.AlertMessage;

public final class AlertDialogFragment extends DialogFragment {
    public static final int DEFAULT_VALUE;
    public AlertMessage alert;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The public no-argument constructor lets the framework re-create the fragment after a
     * configuration change, and the alert then comes back from the arguments bundle.
     */
    public AlertDialogFragment() {
    }

    @Override // android.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Cancelling by back press or an outside touch is reported with false, the same value the
        // negative button passes.
        AlertPresenter.closeAlert(this.alert, false);
    }

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        try {
            // The message is read from the arguments bundle, not from constructor state, so it
            // survives the fragment being re-created.
            this.alert = (AlertMessage) MessageParser.parse(AlertMessage.PARSER, getArguments().getByteArray("Alert"));
        } catch (com.appbrain.e.o_2 ignored) {
        }
        Activity activity = getActivity();
        AlertMessage alertMessage = this.alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(alertMessage.message);
        // With two buttons, empty labels fall back to the platform cancel and ok strings.
        // Otherwise a single neutral button uses the positive label, or ok when that label is
        // empty.
        if (alertMessage.isDualButton()) {
            builder.setNegativeButton(!TextUtils.isEmpty(alertMessage.negativeLabel) ? alertMessage.negativeLabel : activity.getString(android.R.string.cancel), new DialogButtonListener(alertMessage, 0));
            builder.setPositiveButton(!TextUtils.isEmpty(alertMessage.positiveLabel) ? alertMessage.positiveLabel : activity.getString(android.R.string.ok), new H2_2(alertMessage, activity, 1));
        } else {
            builder.setNeutralButton(!TextUtils.isEmpty(alertMessage.positiveLabel) ? alertMessage.positiveLabel : activity.getString(android.R.string.ok), new DialogButtonListener(alertMessage, 1));
        }
        return builder.create();
    }

    @Override // android.app.Fragment
    public final void onResume() {
        super.onResume();
        AlertMessage alertMessage = this.alert;
        AlertMessage alertMessage2 = AlertPresenter.currentAlert;
        // The ids are compared so that a dialog restored for an alert the presenter has since
        // replaced or cleared goes away.
        if (alertMessage2 == null || alertMessage2.id != alertMessage.id) {
            dismiss();
        }
    }

    public AlertDialogFragment(int i) {
    }
}
