package app.crash;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service (Firebase Crashlytics), which is not served here.
 * It writes what it is given to logcat and never sends anything.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public static ErrorReporter create() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.w(TAG, "non-fatal: " + throwable, throwable);
    }

    public void recordException(Throwable throwable) {
        report(throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
