/*
 * Keeps one BannerAdHolder per ad unit id and starts banner loads through a main-looper handler.
 * loadBanner saves the activity and container in the holder, then either skips or posts a
 * BannerLoadTask. scheduleRetry backs off after a failure, and cancelDisplayCheckTimer drops a
 * pending 15 s check. The map is a plain HashMap, and no method here locks it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class AdaptiveBannerAdManager {

	public static volatile AdaptiveBannerAdManager instance;
	public final HashMap<String, BannerAdHolder> adStates = new HashMap<>();
	public final Handler mainHandler;
	public final Context appContext;

	public AdaptiveBannerAdManager(Context context) {
		this.appContext = context.getApplicationContext();
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Only the first call builds the instance and keeps its application context; later calls
	 * return that instance and ignore their argument.
	 */
	public static synchronized AdaptiveBannerAdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdaptiveBannerAdManager.class) {
				if (instance == null) instance = new AdaptiveBannerAdManager(context);
			}
		}
		return instance;
	}

	/**
	 * Creates and stores an empty holder on first use, so every later call for the id shares it;
	 * below API 24 the same get-then-put is done by hand.
	 */
	public final BannerAdHolder getState(String adUnitId) {
		BannerAdHolder holder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			holder = adStates.computeIfAbsent(adUnitId, k -> new BannerAdHolder());
		} else {
			holder = adStates.get(adUnitId);
			if (holder == null) {
				holder = new BannerAdHolder();
				adStates.put(adUnitId, holder);
			}
		}
		return holder;
	}


	public final void loadBanner(Activity activity, LinearLayout container, String adUnitId) {
		Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.loadBanner() -> " + adUnitId);

		// Save state
		BannerAdHolder state = getState(adUnitId);
		// Saved even when the load is skipped below, so later retries and refreshes reach the
		// latest activity and container.
		state.activityRef = new WeakReference<>(activity);
		state.layoutRef = new WeakReference<>(container);

		// Skip if already loading/loaded
		if (state.loading || (state.adView != null && !state.displayed)) {
			Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.loadBanner() -> Skip: already loading/loaded or not visible.");
			return;
		}

		mainHandler.post(new BannerLoadTask(this, state, activity, container, adUnitId, 0));
	}

	public final void scheduleRetry(String adUnitId) {
		BannerAdHolder state = getState(adUnitId);
		if (state.retryCount >= 5) {
			Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.scheduleRetry() -> Max retry attempts reached for " + adUnitId);
			return;
		}
		state.retryCount++;
		// Retries 1 to 5 wait 5, 10, 20, 40 and 80 s, so the 300000 ms cap is never reached under
		// the 5-retry limit.
		state.retryDelayMs = Math.min(state.retryCount == 1 ? 5000L : state.retryDelayMs * 2, 300000L); // Max 5 minutes
		Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.scheduleRetry() -> Scheduling retry #" + state.retryCount + " in " + state.retryDelayMs + "ms for " + adUnitId);
		mainHandler.postDelayed(new BannerRefreshRunnable(state, this, adUnitId), state.retryDelayMs);
	}

	/**
	 * Cancels only reloadTask, which holds the 15 s display check; the 30 s refresh in
	 * displayCheckTask stays posted.
	 */
	public final void cancelDisplayCheckTimer(String adUnitId) {
		BannerAdHolder state = getState(adUnitId);
		if (state.reloadTask != null) {
			state.reloadHandler.removeCallbacks(state.reloadTask);
			state.reloadTask = null;
		}
	}

}
