/*
 * Runnable that dispatches an ActivityCallback for the stored activity through the shared
 * ActivityDispatcher with code 2. Mode 0 builds the callback with true, and every other mode
 * builds it with false.
 */
package app.appbrain;

import android.app.Activity;

import callbacks.ActivityCallback;

public final class ShowDialogTask implements Runnable {
    public final int mode;
    public final Activity activity;

    public ShowDialogTask(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                ActivityDispatcher dispatcher = Dispatchers.instance;
                dispatcher.dispatch(activity, 2, new ActivityCallback(true, activity));
                return;
            }
            // Any mode other than 0 lands here.
            default: {
                ActivityDispatcher dispatcher = Dispatchers.instance;
                dispatcher.dispatch(activity, 2, new ActivityCallback(false, activity));
            }
        }
    }
}
