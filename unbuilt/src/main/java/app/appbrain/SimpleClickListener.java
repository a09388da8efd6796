package app.appbrain;

import android.view.View;

/**
 * Forwards any click on the view to the handler's performAction.
 */
public final class SimpleClickListener implements View.OnClickListener {
    public final AdActionHandler controller;

    public SimpleClickListener(AdActionHandler adActionHandler) {
        this.controller = adActionHandler;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.controller.performAction();
    }
}
