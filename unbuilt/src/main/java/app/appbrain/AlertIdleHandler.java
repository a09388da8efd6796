/*
 * Runs once, when the main looper next goes idle, to show an alert web dialog for one activity. It
 * first registers the provider in the shared registry. If a tracked dialog already belongs to the
 * activity, it does nothing more. Otherwise it creates the dialog, tracks it, sizes its web view
 * and starts it. Returning false from queueIdle removes the handler after that single run.
 */
package app.appbrain;

import android.app.Activity;
import android.graphics.Rect;
import android.os.MessageQueue;
import android.view.View;
import app.billing.DismissListener;
import app.messages.AlertMessage;

import java.util.HashSet;

/**
 * Shows the alert web dialog once the looper is idle.
 */
public final class AlertIdleHandler implements MessageQueue.IdleHandler {
    public final AlertMessage alertSpec;
    public final Activity activity;
    public final AlertProvider provider;

    public AlertIdleHandler(Activity activity, AlertMessage alertSpec, AlertProvider provider) {
        this.activity = activity;
        this.alertSpec = alertSpec;
        this.provider = provider;
    }

    @Override
    public boolean queueIdle() {
        // The provider is stored under a fixed key before the duplicate check, so each run
        // replaces whatever provider was registered before.
        AlertRegistry.providers.put("AppAlertService", provider);
        HashSet<AlertWebDialog> dialogs = AlertRegistry.dialogs;
        for (AlertWebDialog dialog : dialogs) {
            if (dialog.getOwnerActivity() == activity) { // dialog already shown
                return false;
            }
        }

        // Start showing dialog.
        if (activity.getFragmentManager().findFragmentByTag("appbrain.internal"
                + ".AppAlertWebViewManager") == null) {
            // This branch runs only when the activity has no fragment attached under the
            // web-view-manager tag.
            AlertWebDialog dialog = new AlertWebDialog(activity, alertSpec);
            // The dialog is added to the shared set before it starts, so the owner check above
            // rejects later runs for the same activity.
            dialogs.add(dialog);
            dialog.dismissListener = new DismissListener(activity, alertSpec, provider, dialog, 11);
            View webView = dialog.webView;
            if (webView != null) {
                // Size the web view to the visible window frame.
                Rect rect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The web view is laid out to the visible frame. For example, a 1080x1920 frame
                // gives a 1080x1920 web view at 0,0.
                webView.layout(0, 0, rect.width(), rect.height());
            }
            AlertWebDialog.start(dialog);
        }
        return false;
    }
}
