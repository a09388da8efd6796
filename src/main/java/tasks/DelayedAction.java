package tasks;

import com.selralor.SelraLorApp;
import com.selralor.fbvideodownloader.activities.MainActivity;

import app.ads.AppOpenAdManager;
import app.player.DelayedFragmentHandler;

/**
 * One Runnable for several small posted actions; kind picks the action and what target holds.
 */
public final class DelayedAction implements Runnable {

    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // The app came back to the foreground: an app-open ad over the activity on top.
                SelraLorApp app = (SelraLorApp) target;
                // With no activity in front there is nothing to show over. The ad is skipped, not
                // queued.
                if (app.currentActivity != null) {
                    AppOpenAdManager.getInstance(app).showAdIfAvailable(app.currentActivity);
                }
                break;
            }
            // Here target is the handler, whose own target is the main activity.
            case 5: {
                // Before a new intent is handed to a page, the shown page closes its dialogs.
                MainActivity main = (MainActivity) ((DelayedFragmentHandler) target).target;
                if (main.currentFragment != null) {
                    main.currentFragment.dismissDialogs();
                }
                break;
            }
            // target is the video ID, appended to the watch URL as it is.
            case 3:
                // A video was tapped: its page loads in the hidden WebView, whose client looks up
                // the HD URL (app.player.VideoUrlCallback).
                MainActivity.hiddenWebView.loadUrl("https://www.facebook.com/watch/?v=" + target);
                break;
            // Any other kind does nothing.
            default:
                break;
        }
    }
}
