package app.browser;

import menus.HelpDialog;
import app.util.AppHelper;

/**
 * kind 0 creates the help dialog; any other kind stops the swipe refresh indicator.
 */
public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final BrowserFragment fragment;

    public RefreshRunnable(BrowserFragment browserFragment, int i) {
        this.kind = i;
        this.fragment = browserFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BrowserFragment browserFragment = this.fragment;
                // Skipped once the activity is destroyed, because the dialog is built from it.
                if (!AppHelper.isActivityDestroyed(browserFragment.mainActivity)) {
                    browserFragment.helpDialog = new HelpDialog(browserFragment.mainActivity);
                    return;
                }
                return;
            default:
                this.fragment.swipeRefresh.setRefreshing(false);
                return;
        }
    }
}
