/*
 * Caches mediation config responses per ad slot, both in memory and in the ab_mediation_cfg
 * preferences, and hands them to callbacks. The constructor loads only the preference entries that
 * are still fresh. fetchConfig answers at once from a fresh in-memory entry and otherwise starts a
 * ConfigFetchTask, which puts the new response into entries and rewrites the preferences. Each
 * preference value is the expiry millis, an underscore, then the Base64 of the response bytes.
 */
package app.mediation;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.adrequest.AdRequestProto;
import app.appbrain.AdRequestManager;
import app.appbrain.MediationConfig;
import app.callbacks2.AdId;
import app.factory.AdRequestFactory;
import app.messages.ConfigResponse;
import app.messages.ItemProto;
import app.proto.FloatList;
import app.proto.MessageParser;
import app.util.AdsLog;
import app.util.ReferrerConsumer;

public final class ConfigCache {
    public static ConfigCache instance;
    /**
     * These cap how long a cached config counts as fresh: one day normally, or 30 seconds when
     * MediationConfig reports debug mode.
     */
    public static final long ttlDayMillis = TimeUnit.DAYS.toMillis(1);
    public static final long ttlShortMillis = TimeUnit.SECONDS.toMillis(30);
    public final AdRequestManager settings = AdRequestManager.getInstance();
    public final SharedPreferences prefs = AdsLog.getContext().getSharedPreferences("ab_mediation_cfg", 0);
    /**
     * Keyed by slot type and id, e.g. "BANNER/" plus the slot id; ConfigFetchTask adds entries
     * here.
     */
    public final HashMap<String, CachedConfig> entries;

    public ConfigCache() {
        HashMap<String, CachedConfig> entries = new HashMap<>();
        Map<String, ?> all = prefs.getAll();

        for (Map.Entry<String, ?> e : all.entrySet()) {
            try {
                // The limit of 2 keeps everything after the first underscore as the Base64 text; a
                // value that fails any step lands in the catch and is skipped.
                String[] expiryMillis = ((String) e.getValue()).split("_", 2);
                long millis = Long.parseLong(expiryMillis[0]);
                // Stale entries are not loaded; they stay in preferences until a ConfigFetchTask
                // clears and rewrites the file.
                if (isFresh(millis)) {
                    byte[] blob = Base64.decode(expiryMillis[1], 0);
                    ConfigResponse config = (ConfigResponse) MessageParser.parseFrom(ConfigResponse.DEFAULT_INSTANCE, blob);
                    entries.put(e.getKey(), new CachedConfig(config, millis));
                }
            } catch (Exception exception) {
                e.getKey();
            }
        }

        this.entries = entries;
    }

    /**
     * Whether the expiry time lies in the future, but no further than the current TTL.
     */
    public static boolean isFresh(long expiryMillis) {
        long remaining = expiryMillis - System.currentTimeMillis();
        // E.g. an expiry ten hours ahead is fresh normally but not in debug mode, where remaining
        // must be under 30 seconds; an expiry already passed is never fresh.
        return remaining > 0
                && remaining < (MediationConfig.instance.isDebug() ? ttlShortMillis : ttlDayMillis);
    }

    public final void fetchConfig(AdId slotId, int slotType, ReferrerConsumer callback) {
        final AdRequestProto request = AdRequestFactory.create(slotId, slotType);
        if (request == null) {
            callback.accept(null);
        } else {
            final String slotTypeKey;
            // Only slot types 1 and 2 are handled; any other type throws, but only after a
            // non-null request was built.
            switch (slotType) {
                case 1:
                    slotTypeKey = "INTERSTITIAL";
                    break;
                case 2:
                    slotTypeKey = "BANNER";
                    break;
                default:
                    throw new NullPointerException();
            }

            String key = slotTypeKey + "/" + slotId.id;
            CachedConfig cachedConfig = entries.get(key);
            if (cachedConfig != null) {
                ConfigResponse config = cachedConfig.config;

                // An entry past its expiry falls through to a new fetch, which is still given that
                // entry so its config id goes into the request.
                if (isFresh(cachedConfig.expiryMillis)) {
                    if (config != null) {
                        for (int i = 0; i < config.items.size(); i++) {
                            ItemProto item = (ItemProto) config.items.get(i);
                            FloatList weights = (FloatList) config.weights;
                            weights.checkIndex(i);
                            float weight = weights.values[i];
                        }
                    }

                    // On a fresh hit the callback runs synchronously on the calling thread and
                    // nothing is sent.
                    callback.accept(config);
                    return;
                }
            }

            new ConfigFetchTask(this, request, cachedConfig, key, callback)
                    .execute(new Void[0]);
        }
    }
}
