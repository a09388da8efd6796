package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Steering of the Google Mobile Ads stand-in (the SDK is not served here; nothing is fetched or
 * shown). Every load is recorded in requests and answered by a post on the main looper: loaded, or
 * failed while failNextLoads is above 0. A shown full-screen ad reports showed, impression and
 * dismissed (the user closes it at once), or a show failure while failNextShows is above 0.
 */
public final class AdsStandIn {

    /** The next this many loads, of any format, fail with "No fill."; later ones load. */
    public static int failNextLoads = 0;
    /** While true, loads are recorded but never answered (they stay in flight). */
    public static boolean holdLoads = false;
    /** Ad unit ids of every load asked for, in order. */
    public static final List<String> requests = new ArrayList<>();
    /** The next this many show() calls fail to show. */
    public static int failNextShows = 0;
    /** Full-screen ads shown, in order. */
    public static final List<Object> shown = new ArrayList<>();

    private AdsStandIn() {
    }

    public static void reset() {
        failNextLoads = 0;
        holdLoads = false;
        requests.clear();
        failNextShows = 0;
        shown.clear();
    }

    static void answerLoad(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        requests.add(adUnitId);
        if (holdLoads) return;
        final boolean fail = failNextLoads > 0;
        if (fail) failNextLoads--;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) onFailed.accept(new LoadAdError("No fill."));
            else onLoaded.run();
        });
    }

    /** Public for the full-screen formats in the sub-packages. */
    public static <T> void load(String adUnitId, T ad, AdLoadCallback<T> callback) {
        answerLoad(adUnitId, () -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    public static void show(Object ad, FullScreenContentCallback callback) {
        final boolean fail = failNextShows > 0;
        if (fail) failNextShows--;
        else shown.add(ad);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (fail) {
                callback.onAdFailedToShowFullScreenContent(new AdError("Stand-in show failure."));
                return;
            }
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
