/*
 * Holds the mutable banner state for one ad unit, shared by the manager, the load task, the
 * listener and the timer runnables. Despite the names, reloadTask holds the 15 s display check and
 * displayCheckTask holds the 30 s refresh.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public final class BannerAdHolder {


	public AdView adView;
	public WeakReference<LinearLayout> layoutRef;
	public WeakReference<Activity> activityRef;
	public boolean loading = false;
	public boolean displayed = false;
	public BannerRefreshRunnable reloadTask;
	public BannerRefreshRunnable displayCheckTask;
	public int retryCount = 0;
	/**
	 * Doubled by scheduleRetry on each retry after the first, and reset to 5 s on a successful
	 * load.
	 */
	public long retryDelayMs = 5000L; // Start with 5s

	public final Handler reloadHandler = new Handler(Looper.getMainLooper());
	public final Handler displayCheckHandler = new Handler(Looper.getMainLooper());
}
