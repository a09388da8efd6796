/*
 * Runs the banner timers, with the kind choosing the job. Kind 0 is the 30 s refresh posted after
 * a load, and kind 1 is the 15 s display check posted before each request. Kind 2, which the
 * three-argument constructor makes, is the backoff retry and falls to default. Kinds 0 and 1 each
 * end by arming or starting a new request, so a banner keeps cycling through load, check and
 * refresh while its activity and container are alive.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.selralor.fbvideodownloader.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.Objects;

import app.crash.ErrorReporter;

public final class BannerRefreshRunnable implements Runnable {

	public final int kind;
	public final AdaptiveBannerAdManager manager;
	public final String adUnitId;
	public final BannerAdHolder state;

	public BannerRefreshRunnable(AdaptiveBannerAdManager manager, String adUnitId, BannerAdHolder state, int kind) {
		this.kind = kind;
		this.manager=manager;
		this.adUnitId = adUnitId;
		this.state = state;
	}

	/**
	 * The argument order differs from the other constructor, and this one always produces kind 2.
	 */
	public BannerRefreshRunnable(BannerAdHolder state, AdaptiveBannerAdManager manager, String adUnitId) {
		this.kind = 2;
		this.manager = manager;
		this.state = state;
		this.adUnitId = adUnitId;
	}

	@Override
	public void run() {

		switch (kind) {
			case 0:
				Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.startReloadTimer() -> Reload 30s elapsed -> reloading banner " + adUnitId);
				// With a view present, the same AdView is requested again in place; without one, a
				// full loadBanner rebuilds it.
				if (state.adView != null) {
					// Cleared so that the 15 s check armed next treats the refresh as undisplayed
					// until onAdLoaded sets the flag again.
					state.displayed = false;
					BannerAdHolder s = manager.getState(adUnitId);
					manager.cancelDisplayCheckTimer(adUnitId);
					s.reloadTask = new BannerRefreshRunnable(manager, adUnitId, s, 1);
					s.reloadHandler.postDelayed(s.reloadTask, 15000);
					try {
						AdRequest adRequest;
						// Same collapsible rule as in BannerLoadTask, so reloads request the same banner
						// type as the first load.
						if (Objects.equals(adUnitId, manager.appContext.getString(R.string.COLLAPSIBLE_BANNER_TOP_TAG)))
						{
                             Bundle extras = new Bundle();
                             extras.putString("collapsible", "bottom");

                             adRequest = new AdRequest.Builder()
									.addNetworkExtrasBundle(AdMobAdapter.class, extras)
									.build();
						} else {
							adRequest = new AdRequest.Builder()
									.build();
						}
						// loading stays false during a refresh, yet loadBanner still skips,
						// because adView exists and displayed is false.
						state.adView.loadAd(adRequest);
					} catch (Exception e) {
						ErrorReporter.getInstance().report(e);
						Log.e("SelraLorAppTAG", "AdaptiveBannerAdManager.startReloadTimer() -> Reload failed -> " + adUnitId, e);
						// A thrown request starts the backoff, and the 15 s check armed above
						// stays pending as well.
						manager.scheduleRetry(adUnitId);
					}
				} else {
					Activity a = (state.activityRef != null) ? state.activityRef.get() : null;
					LinearLayout c = (state.layoutRef != null) ? state.layoutRef.get() : null;
					if (a != null && c != null) manager.loadBanner(a, c, adUnitId);
				}

				break;

			case 1:
				Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.startDisplayCheckTimer() -> Display-check 15s elapsed -> " + adUnitId);
				// Only onAdLoaded sets displayed, so a request that gets no load callback within
				// 15 s is treated as failed.
				if (!state.displayed) {
					Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.startDisplayCheckTimer() -> Ad not displayed within 15s. Destroy & reload -> " + adUnitId);
					BannerAdHolder st = manager.getState(adUnitId);
					manager.cancelDisplayCheckTimer(adUnitId);
					// The 30 s refresh is cancelled too, so only the loadBanner call below starts
					// a new cycle.
					if (st.displayCheckTask != null) {
						st.displayCheckHandler.removeCallbacks(st.displayCheckTask);
						st.displayCheckTask = null;
					}
					if (st.adView != null) {
						try {
							st.adView.destroy();
						} catch (Exception ignored) {}
						// Nulling adView makes the next BannerLoadTask create a new view, listener and
						// size.
						st.adView = null;
					}
					// With adView null, loadBanner's skip test depends only on loading, so loading
					// must be false here for the reload to proceed.
					st.loading = false;
					st.displayed = false;
					// If either weak reference has been collected, nothing is reloaded and the
					// cycle stops for this unit.
					Activity a = (state.activityRef != null) ? state.activityRef.get() : null;
					LinearLayout c = (state.layoutRef != null) ? state.layoutRef.get() : null;
					if (a != null && c != null) manager.loadBanner(a, c, adUnitId);
				} else {
					Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.startDisplayCheckTimer() -> Ad displayed within 15s -> " + adUnitId);
				}
				break;

		    default:
				// After a failure the listener has nulled adView and cleared loading, so this
				// loadBanner call goes through.
				Activity a = (state.activityRef != null) ? state.activityRef.get() : null;
				LinearLayout c = (state.layoutRef != null) ? state.layoutRef.get() : null;
				if (a != null && c != null) manager.loadBanner(a, c, adUnitId);


		}
	}
}
