/*
 * Runnable that InterstitialBuilder posts with an action code. Code 0 runs a scheduled preload,
 * code 1 reports a successful load to the builder's callback, and any other code reports a load
 * failure with code 1.
 */
package app.appbrain;

import app.logging.AdsLog;
import app.util.StateNames;

/**
 * Runs a scheduled preload or reports the load result of an {@link InterstitialBuilder}.
 */
public final class PreloadTask implements Runnable {
    public final int action;
    public final InterstitialBuilder owner;

    public PreloadTask(InterstitialBuilder owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // Locks the builder, as its synchronized methods do, so the state check and the
                // preload cannot interleave with show or a dismissal.
                synchronized (owner) {
                    // Only preload from the scheduled-preload state (4).
                    if (owner.state == 4) {
                        // Moving to state 1 first is needed because preload ignores requests in
                        // state 4. From state 1 it recomputes the limiter delays.
                        owner.setState(1);
                        owner.preload();
                    } else {
                        AdsLog.warning(
                                "Unexpected state in onScheduledPreload: "
                                        + StateNames.name(owner.state));
                    }
                }
                break;
            case 1:
                owner.callback.onAdLoaded();
                break;
            default:
                owner.callback.onAdFailedToLoad(1);
        }
    }
}
