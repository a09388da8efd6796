/*
 * Shows an alert, described by a serialized message, as a web dialog and keeps it in step with the
 * activity and the shared alert state. onCreateDialog parses the "Alert" argument, then either
 * builds and starts a new AlertWebDialog or reuses the one held in the dialog field. Pause and
 * resume are passed on to the dialog's WebView. onResume dismisses the dialog once its provider is
 * gone from AlertRegistry or AlertPresenter.current holds a different alert id. Cancelling tells
 * AlertPresenter and clears AlertRegistry.pendingRequest.
 */
package app.appbrain;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import app.messages.AlertMessage;
import app.proto.MessageParser;
import com.appbrain.wire.o_2;

import java.util.HashMap;

/**
 * Fragment hosting the alert web dialog.
 */
public final class AlertWebDialogFragment extends DialogFragment {
    public static final int REQUEST_NONE = 0;
    /**
     * If this is set before onCreateDialog runs, it is returned instead of a new dialog; the local
     * copy in onCreateDialog never writes back to this field.
     */
    public AlertWebDialog dialog;
    public AlertMessage alertSpec;
    public String providerName;

    public AlertWebDialogFragment() {}

    public AlertWebDialogFragment(int ignored) {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            alertSpec = (AlertMessage) MessageParser.parse(AlertMessage.PARSER,
                    getArguments().getByteArray("Alert"));

        } catch (o_2 e) {
            // A message that fails to parse leaves no alert to show, so dialog creation fails with
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
        providerName = getArguments().getString("AlertProviderName");
        AlertWebDialog dialog = this.dialog;
        if (dialog == null) {
            dialog = new AlertWebDialog(getActivity(), alertSpec);
            AlertWebDialog.start(dialog);
        } else {
            // This fragment shows the retained dialog now, so it leaves the registry.
            AlertRegistry.dialogs.remove(dialog);
        }
        // Cancellation is handled by onCancel.
        dialog.setOnCancelListener(null);
        return dialog;
    }

    @Override
    public void onPause() {
        // During a configuration change the dialog is dismissed rather than paused.
        if (getActivity().isChangingConfigurations()) {
            dismiss();
        } else {
            // Pause the web view while the activity is paused.
            AlertWebDialog dialog = (AlertWebDialog) getDialog();
            if (dialog != null) {
                WebView webView = dialog.webView;
                if (webView != null) {
                    webView.onPause();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertWebDialog dialog = (AlertWebDialog) getDialog();
        if (dialog.destroyed || dialog.dismissed
                || AlertRegistry.providers.get(providerName) == null
                // Make sure this dialog is still the one to show.
                || AlertPresenter.current == null
                || AlertPresenter.current.id != alertSpec.id) {
            dismiss();
        } else {
            WebView webView = dialog.webView;
            webView.onResume();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AlertMessage alertSpec = this.alertSpec;
        String providerName = this.providerName;
        HashMap<String, AlertProvider> service = AlertRegistry.providers;
        AlertProvider provider = service.get(providerName);
        if (provider != null) {
            // Tell the presenter whether this alert is the one still pending.
            Integer pendingRequest = AlertRegistry.pendingRequest;
            // This is false when no request is pending, so notifyDismissed learns that the
            // cancelled alert was not the outstanding one.
            boolean isSameAlert = pendingRequest != null && pendingRequest == alertSpec.id;
            AlertPresenter.notifyDismissed(alertSpec, isSameAlert);
            AlertRegistry.pendingRequest = null;
        }
    }
}
