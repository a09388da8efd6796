/*
 * Tracks the activity most recently created, started or resumed in a public field, and hands each
 * started activity except the splash screen to d_2.d.
 */
package com.selralor.fbvideodownloader.callbacks;

import a4.d_2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.s;

import com.selralor.fbvideodownloader.activities.SplashScreenActivity;

public class SelraLorActivityLifeCycleListener implements s, Application.ActivityLifecycleCallbacks {
    /**
     * Null before any activity callback and again once the tracked activity is destroyed, so
     * readers must check for null.
     */
    public Activity currentActivity = null;

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the tracked activity itself is destroyed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        // Resuming sets the field again, so going back to an earlier activity makes it current
        // even if another was created after it.
        currentActivity = activity;
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
        // Splash screen starts still update the field but skip the call below.
        if (!(activity instanceof SplashScreenActivity)) {
            d_2.d(activity);
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }
}
