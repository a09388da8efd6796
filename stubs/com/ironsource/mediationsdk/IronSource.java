package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the IronSource mediation SDK (not served here): the app only tells it about its
 * activity's pause and resume, which the stand-in ignores.
 */
public final class IronSource {

    private IronSource() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
