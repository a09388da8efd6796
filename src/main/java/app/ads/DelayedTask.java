/*
 * Runnable that InterstitialLoadCallback posts on the manager's handler: type 0 calls loadAd
 * again, and any other type shows the interstitial that just loaded.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

public final class DelayedTask implements Runnable {
    public final InterstitialLoadCallback owner;
    public final Context context;
    public final int taskType;

    public DelayedTask(InterstitialLoadCallback owner, Context context, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0 -> owner.manager.loadAd(context);

            default -> {
                // Runs only for an Activity that is not finishing; otherwise it does nothing.
                // showAfterLoad is cleared first so the pending request to show is used once.
                if (context instanceof Activity activity && !activity.isFinishing()) {
                    InterstitialAdManager manager = owner.manager;
                    manager.showAfterLoad = false;
                    manager.showAd(activity);
                }
            }
        }
    }
}
