/*
 * Logging helpers that write each message to logcat under one tag and pass it to the crash
 * reporter, either as a breadcrumb or as a reported exception.
 */
package logging;

import android.util.Log;

import app.crash.ErrorReporter;

/**
 * The app's log helper: writes to logcat and leaves a breadcrumb with the crash reporter.
 */
public final class Logger {

    private static final String TAG = "SelraLorAppTAG";

    private Logger() {
    }

    public static void log(String message, ErrorReporter reporter) {
        Log.i(TAG, message);
        // A breadcrumb only; nothing is reported until a crash or a reported error.
        reporter.log(message);
    }

    public static void warn(String message, ErrorReporter reporter) {
        Log.w(TAG, message);
        reporter.log(message);
    }

    public static void logFailure(String message, ErrorReporter reporter) {
        Log.e(TAG, message);
        reporter.log(message);
    }

    public static void logError(String message, ErrorReporter reporter) {
        Log.e(TAG, message);
        // Wraps the message in a new Exception so the reporter records a non-fatal error.
        reporter.report(new Exception(message));
    }

    /**
     * Wall-clock milliseconds; the tests use it to backdate ad load times.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
