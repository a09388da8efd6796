/*
 * Shows an interstitial for an activity, first trying a preloaded mediated ad and otherwise
 * falling back to the library's own presentation. For the mediated ad, the selected adapter is
 * kept and all others are destroyed. If the selected adapter is LOADED, it moves to OPENING and is
 * asked to show; success schedules an AdapterTask timeout and marks the request shown in
 * MediationLog. If nothing was shown, the placement mode and random draws choose an offer, an app
 * popup or a plain interstitial through InterstitialPresenter.
 */
package app.appbrain;

import android.app.Activity;
import android.util.Log;

import com.appbrain.mediation.AppBrainInterstitialAdapter;

import java.util.ArrayList;

import adapter.AdapterHolder;
import api.InterstitialListener;
import api.WrappedListener;
import mediation.AdapterState;
import mediation.AdapterTask;
import app.mediation.MediatedInterstitial;
import mediation.MediationAdapter;
import mediation.MediationLog;
import mediation.MediationResult;
import proto.ShowReason;
import text.StringUtil;
import util.MainThread;
import util.ShowRequest;

public final class ShowInterstitialTask implements Runnable {
    public final Activity activity;
    public final boolean hasRequest;
    public final InterstitialOptions placement;
    public final ShowReason skipReason;
    /**
     * Chance of showing an offer in the fallback path, compared against Math.random.
     */
    public final double probability;
    public final MediatedInterstitial ad;
    public final InterstitialListener listener;

    public ShowInterstitialTask(Activity activity, boolean hasRequest, InterstitialOptions placement,
                                WrappedListener listener, MediatedInterstitial ad, double probability, ShowReason skipReason) {
        this.activity = activity;
        this.hasRequest = hasRequest;
        this.placement = placement;
        this.listener = listener;
        this.ad = ad;
        this.probability = probability;
        this.skipReason = skipReason;
    }

    @Override
    public final void run() {
        MediatedInterstitial ad = this.ad;
        if (ad != null) {
            boolean showed = false;
            if (!ad.destroyed) {
                AdapterSelection s = ad.selection;
                MediationAdapter selected = null;
                // The selection is consumed once: after this, done is true, and a later run over
                // the same selection finds no adapter and falls back.
                if (!s.done && s.selected != null) {
                    // release every adapter except the one chosen for showing
                    ArrayList adapters = (ArrayList) s.adapters;
                    int size = adapters.size();
                    int index = 0;
                    while (index < size) {
                        Object candidate = adapters.get(index);
                        index++;
                        if (candidate != s.selected) {
                            ((MediationAdapter) candidate).destroy();
                        }
                    }
                    s.done = true;
                    selected = (MediationAdapter) s.selected;
                }
                if (selected != null) {
                    // An adapter in any state other than LOADED is not shown, and control reaches
                    // the fallback below.
                    if (selected.state == AdapterState.LOADED) {
                        selected.state = AdapterState.OPENING;
                        Log.println(3, "AppBrain", "Showing mediated interstitial from ".concat(StringUtil.networkName(selected.config.getNetwork())));
                        AdapterHolder holder = selected.holder;
                        boolean result;
                        // Any Throwable from the network adapter is logged and counted as a failed
                        // show.
                        try {
                            result = ((AppBrainInterstitialAdapter) holder.adapter).showInterstitial();
                        } catch (Throwable e) {
                            Log.println(4, "AppBrain", "Error showing interstitial: " + StringUtil.networkName(holder.network) + ", " + e);
                            result = false;
                        }
                        // A failed show finishes the adapter with ERROR, and the request then
                        // takes the fallback below.
                        if (!result) {
                            selected.finish(MediationResult.ERROR);
                        } else {
                            // After a successful show, an AdapterTask of type 1 runs once the
                            // adapter's timeoutMillis have passed.
                            MainThread.postDelayed(new AdapterTask(selected, 1), selected.timeoutMillis);
                            showed = true;
                        }
                    }
                    if (showed) {
                        MediationLog.getInstance().markShown(ad.requestId);
                    }
                }
            }
            // Only a successful mediated show ends the run; a destroyed ad, an absent or already
            // consumed selection, or a failed show all fall through.
            if (showed) {
                return;
            }
        }

        Activity activity = this.activity;
        boolean hasRequest = this.hasRequest;
        InterstitialOptions placement = this.placement;
        InterstitialListener listener = this.listener;
        ShowReason skipReason = this.skipReason;
        // Mode 2 goes straight to a plain interstitial and mode 3 always to an app popup. Other
        // modes first draw for an offer, then for an app popup, and otherwise show the plain
        // interstitial.
        if (placement.mode != 2) {
            if (placement.mode == 3) {
                InterstitialPresenter.showAppPopup(activity, hasRequest, placement, listener);
                return;
            }
            if (Math.random() < this.probability) {
                // A null skipReason is reported as SKIPPED_INTERSTITIAL.
                ShowRequest s = new ShowRequest(placement, skipReason == null ? ShowReason.SKIPPED_INTERSTITIAL : skipReason);
                s.listener = listener;
                InterstitialPresenter.showOffer(activity, s);
                return;
            }
            // Example: with probability 0.2 and apppopup 0.05, an offer shows about 20% of the
            // time, an app popup about 4% (0.8 × 0.05), and the plain interstitial the remaining
            // 76%.
            double appPopProbability = RemoteConfig.getDouble("apppopup", 0.05);
            if (Math.random() < appPopProbability) {
                InterstitialPresenter.showAppPopup(activity, hasRequest, placement, listener);
                return;
            }
        }
        InterstitialPresenter.showInterstitial(activity, hasRequest, placement, listener, skipReason);
    }
}
