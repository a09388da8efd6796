package appcontext;

import android.content.Context;

/**
 * Keeps the application context for code that opens links outside an activity's lifetime.
 */
public final class AppContextHolder {

    /**
     * Null until assigned, so every reader must handle null.
     */
    public static Context appContext;

    private AppContextHolder() {
    }
}
