package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Kind 0 updates a BannerAdHolder and its manager. (Kind 1, an SDK internal, is kept out of the
 * build in unbuilt/.)
 */
public final class BannerAdListener extends AdListener  {
	public final int kind;
	public final AdaptiveBannerAdManager manager;
	public final String adUnitId;
	public final BannerAdHolder holder;

	public BannerAdListener(BannerAdHolder holder, AdaptiveBannerAdManager manager, String adUnitId) {
		this.kind = 0;
		this.manager = manager;
		this.adUnitId = adUnitId;
		this.holder = holder;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		switch (kind) {
			case 0:
				Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.loadBanner() -> Banner onAdFailedToLoad : " + adUnitId + " : " + loadAdError);
				// The flags are cleared and the failed view dropped so a later loadBanner is not
				// skipped; the 15 s display check is cancelled so only the backoff retry reloads.
				holder.loading = false;
				holder.displayed = false;
				if (holder.adView != null) holder.adView.destroy();
				holder.adView = null;
				manager.cancelDisplayCheckTimer(adUnitId);
				manager.scheduleRetry(adUnitId);
				break;

		}
	}

	@Override
	public void onAdLoaded() {
		switch (kind) {
			case 0:
				Log.i("SelraLorAppTAG", "AdaptiveBannerAdManager.loadBanner() -> Banner onAdLoaded : " + adUnitId);
				holder.loading = false;
				holder.displayed = true;
				// Success resets the backoff, so the next failure starts again from 5 s and 5
				// attempts.
				holder.retryCount = 0;
				holder.retryDelayMs = 5000L;

				// Cancel display check timer
				manager.cancelDisplayCheckTimer(adUnitId);

				// By this point the pending 15 s check, held in reloadTask, has been removed, so
				// the loaded view is not destroyed.
				BannerAdHolder adHolder = manager.getState(adUnitId);

				// cancel old task
				if (adHolder.displayCheckTask != null) {
					adHolder.displayCheckHandler.removeCallbacks(adHolder.displayCheckTask);
					adHolder.displayCheckTask = null;
				}

				// allocate task: the 30 s reload
				adHolder.displayCheckTask = new BannerRefreshRunnable(manager, adUnitId, adHolder, 0);
				adHolder.displayCheckHandler.postDelayed(adHolder.displayCheckTask, 30000);
				break;
		}
	}

}
