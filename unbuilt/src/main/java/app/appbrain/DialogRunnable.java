/*
 * Runnable whose kind picks one of three jobs. Kind 0 shows an AlertMessage as a tagged dialog
 * fragment on an activity. Kind 1 delivers an AsyncTaskBase result and marks the task as state 3.
 * Any other kind moves a runnable from a TaskQueue's delayed map to its pending list and then
 * drains the queue. The activity constructor stores the activity in payload and the message in
 * target, which is the layout kind 0 reads.
 */
package app.appbrain;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedList;

import common.AdsBridge;
import common.AdsLog;
import common.AppGlobals;
import common.AsyncTaskBase;
import proto.AlertMessage;
import scheduling.TaskQueue;

public final class DialogRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;

    public DialogRunnable(Object target, int i, Object payload) {
        this.kind = i;
        this.target = target;
        this.payload = payload;
    }

    public DialogRunnable(Activity activity, AlertMessage message) {
        this.kind = 0;
        this.payload = activity;
        this.target = message;
    }

    public void run() {
        int kind = this.kind;

        if (kind == 0) {
            Activity activity = (Activity) this.payload;
            // A finished activity gets no dialog.
            if (AdsBridge.isFinished(activity)) {
                return;
            }
            AlertMessage alertMessage = (AlertMessage) this.target;
            FragmentManager fragmentManager = activity.getFragmentManager();
            try {
                // Flushing earlier transactions lets the tag lookup see fragments added by an
                // earlier run. If the flush throws, the error is logged and no dialog is added.
                fragmentManager.executePendingTransactions();
            } catch (RuntimeException runtimeException) {
                AdsLog.logException("appalertdialog executept", runtimeException);
                return;
            }
            // The tag includes the alert id, so while a fragment with that tag exists the same
            // alert is not added again.
            String str = "appbrain.internal.AppAlertDialogManager" + alertMessage.id;
            if (fragmentManager.findFragmentByTag(str) == null) {
                int i = AlertDialogFragment.DEFAULT_FLAG;
                Bundle bundle = new Bundle();
                // The alert travels as serialized bytes in the fragment arguments, which are kept
                // when the fragment is recreated.
                bundle.putByteArray("Alert", alertMessage.toByteArray());
                Fragment appAlertDialogFragment = new AlertDialogFragment(0);
                appAlertDialogFragment.setArguments(bundle);
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                beginTransaction.add(appAlertDialogFragment, str);
                try {
                    // State loss is allowed and IllegalStateException is swallowed, so a commit
                    // too late in the activity lifecycle drops the dialog instead of crashing.
                    beginTransaction.commitAllowingStateLoss();
                } catch (IllegalStateException illegalStateException) {
                }
            }
        } else if (kind == 1) {
            AsyncTaskBase task = (AsyncTaskBase) this.target;
            Object result = this.payload;
            // A cancelled task skips onPostExecute but still moves to state 3.
            if (!task.cancelled.get()) {
                task.onPostExecute(result);
            }
            task.state = 3;
        } else {
            TaskQueue queue = (TaskQueue) this.target;
            ((HashMap) queue.delayed).remove((Runnable) this.payload);
            ((LinkedList) queue.pending).add((Runnable) this.payload);
            // When the queue is deferred, draining is posted through AppGlobals.instance instead
            // of running right away.
            if (queue.deferred) {
                AppGlobals.instance.post((TargetTaskRunnable) queue.drainTask);
            } else {
                queue.drain();
            }
        }
    }
}
