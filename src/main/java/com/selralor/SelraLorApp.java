/*
 * Keeps the process-wide Application. On creation it publishes itself through
 * AppContextHolder.appContext and subscribes to both per-activity callbacks and process lifecycle
 * events. It remembers the most recently started activity unless the app-open ad manager reports
 * an ad on screen, and it queues a DelayedAction on the main thread whenever the whole app comes
 * to the foreground.
 */
package com.selralor;

import tasks.DelayedAction;

import app.ads.AppOpenAdManager;
import appcontext.AppContextHolder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class SelraLorApp extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

	/**
	 * Last activity seen in onActivityStarted. It is left unchanged while an app-open ad is
	 * showing, and no callback here clears it, so it can still point to an activity that has since
	 * stopped.
	 */
	public Activity currentActivity;

	@Override
	public final void onCreate() {
		super.onCreate();
		AppContextHolder.appContext = this;
		registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
		Log.i("SelraLorAppTAG", "SelraLorApp.onCreate()");
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public final void onActivityStarted(Activity activity) {
		if (!AppOpenAdManager.getInstance(this).isShowing) {
			currentActivity = activity;
		}
	}

	@Override
	public final void onActivityResumed(Activity activity) {

	}

	@Override
	public final void onActivityPaused(Activity activity) {

	}

	@Override
	public final void onActivityStopped(Activity activity) {

	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public final void onActivityDestroyed(Activity activity) {

	}

	@Override
	public final void onCreate(LifecycleOwner owner) {

	}

	@Override
	public final void onStart(LifecycleOwner owner) {
		Handler handler = new Handler(Looper.getMainLooper());
		// ProcessLifecycleOwner calls onStart when the process as a whole comes to the foreground,
		// so this post happens once per return to the foreground, not once per activity.
		handler.post(new DelayedAction(1, this));
	}

	@Override
	public final void onStop(LifecycleOwner owner) {

	}

	@Override
	public final void onResume(LifecycleOwner owner) {

	}

	@Override
	public final void onPause(LifecycleOwner owner) {

	}

	@Override
	public final void onDestroy(LifecycleOwner owner) {

	}
}
