package app.appbrain;

import android.view.View;

/**
 * Forwards any click on the view to the controller's performAction.
 */
public final class LayoutClickListener implements View.OnClickListener {
    public final AdController controller;

    public LayoutClickListener(AdController adController) {
        this.controller = adController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.controller.performAction();
    }
}
