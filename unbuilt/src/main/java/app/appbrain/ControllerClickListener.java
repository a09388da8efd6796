package app.appbrain;

import android.view.View;

/**
 * Routes a view click to the static AdController.handleClick, passing along the controller
 * captured at construction.
 */
public final class ControllerClickListener implements View.OnClickListener {
    public final AdController controller;

    public ControllerClickListener(AdController adController) {
        this.controller = adController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AdController.handleClick(this.controller);
    }
}
