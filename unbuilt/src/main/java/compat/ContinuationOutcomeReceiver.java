/*
 * Adapts an OutcomeReceiver callback to a Continuation, resuming it at most once. The inherited
 * AtomicBoolean starts false and flips on the first outcome; compareAndSet lets only that first
 * result or error resume the continuation, and any later callback is dropped.
 */
package compat;

import coroutines.Continuation;
import android.os.OutcomeReceiver;
import results.Result;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
    public final Continuation continuation;

    public ContinuationOutcomeReceiver(Continuation continuation) {
        super(false);
        this.continuation = continuation;
    }

    public final void onError(Throwable th) {
        if (compareAndSet(false, true)) {
            this.continuation.resumeWith(Result.createFailure(th));
        }
    }

    public final void onResult(Object obj) {
        if (compareAndSet(false, true)) {
            this.continuation.resumeWith(obj);
        }
    }

    @Override
    public final String toString() {
        return "ContinuationOutcomeReceiver(outcomeReceived = " + get() + ")";
    }
}
