package app.events;

import com.tonyodev.fetch2.Func;

import app.crash.ErrorReporter;
import logging.Logger;

/**
 * Error callback of a Fetch command (kind 7: rename of a completed file, target the download
 * actions holder): the failure is logged and reported.
 */
public final class FailureCallback implements Func {
    public final int kind;

    public FailureCallback(int kind, Object target) {
        this.kind = kind;
    }

    @Override
    public final void onResult(Object error) {
        // The error goes to both the log and the crash reporter. kind is included in the message
        // so failures of different commands can be told apart.
        Logger.logError("FailureCallback(" + kind + ") -> " + error, ErrorReporter.getInstance());
    }
}
