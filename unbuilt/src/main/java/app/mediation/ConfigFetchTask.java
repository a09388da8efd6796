/*
 * Fetches a fresh mediation config for one slot in the background, then caches and delivers it.
 * doInBackground builds a ConfigProto from the ad request, plus the config id of any earlier
 * cached entry, sends it under the "conf" tag and parses the reply; the caught network or parse
 * failures give null. onPostExecute stores a non-null response with its expiry in the ConfigCache
 * entries map, rewrites the preferences from that map and always passes the result, possibly null,
 * to the callback.
 */
package app.mediation;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.util.Map;

import app.adrequest.AdRequestProto;
import app.appbrain.MediationConfig;
import app.messages.ConfigProto;
import app.messages.ConfigProtoBuilder;
import app.messages.ConfigResponse;
import app.messages.ItemProto;
import app.proto.FloatList;
import app.proto.MessageBuilder;
import app.proto.MessageParser;
import app.util.AppGlobals;
import app.util.BackgroundTask;
import app.util.ReferrerConsumer;

/**
 * A task that fetches the mediation config for an ad slot and stores it in the cache.
 */
public final class ConfigFetchTask extends BackgroundTask {
    public final ConfigCache cache;
    public final AdRequestProto request;
    /**
     * The earlier entry for the same key, possibly stale, or null on a first fetch.
     */
    public final CachedConfig cachedEntry;
    public final String key;
    public final ReferrerConsumer callback;

    public ConfigFetchTask(ConfigCache cache, AdRequestProto request, CachedConfig cachedEntry,
                           String key, ReferrerConsumer callback) {
        this.cache = cache;
        this.request = request;
        this.cachedEntry = cachedEntry;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground() {
        try {
            final MessageBuilder builder = (ConfigProtoBuilder) ConfigProto.DEFAULT_INSTANCE.createBuilder();
            AdRequestProto adRequestProto = request;
            // copyOnWrite must come before each direct write to builder.instance, so messages
            // already built from this builder are not altered.
            builder.copyOnWrite();
            ConfigProto configProto = (ConfigProto) builder.instance;
            configProto.request = adRequestProto;
            // Each field set directly also sets its presence bit in bitField0: 8 for the request,
            // 4 for the config id below.
            configProto.bitField0 |= 8;
            if (cachedEntry != null) {
                String configId = cachedEntry.config.configId;
                builder.copyOnWrite();
                ConfigProto configProto1 = (ConfigProto) builder.instance;
                // Throws NullPointerException on a null config id, which this catch does not
                // handle.
                configId.getClass();
                configProto1.bitField0 |= 4;
                configProto1.configId = configId;
            }
            byte[] b = cache.settings.send((ConfigProto) builder.build(), "conf");
            if (b != null) {
                return (ConfigResponse) MessageParser.parseFrom(ConfigResponse.DEFAULT_INSTANCE, b);
            }
        } catch (IOException | com.appbrain.f.a_2 e) {
            // Ignore
            ConfigCache current = ConfigCache.instance;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        Map<String, CachedConfig> map = cache.entries;
        ConfigResponse config = (ConfigResponse) result;

        if (config != null) {
            for (int i = 0; i < config.items.size(); i = i + 1) {
                final ItemProto item = (ItemProto) config.items.get(i);
                FloatList weights = (FloatList) config.weights;
                weights.checkIndex(i);
                float weight = weights.values[i];
            }
        }

        if (config != null) {
            // Expiry is the shorter of the local TTL and the server's ttlSeconds; e.g. ttlSeconds
            // 3600 outside debug gives min(86400000, 3600000), so the entry expires one hour from
            // now.
            long expiryMillis = Math.min(
                    MediationConfig.instance.isDebug()
                            ? ConfigCache.ttlShortMillis : ConfigCache.ttlDayMillis,
                    config.ttlSeconds * 1000L);
            CachedConfig cachedConfig = new CachedConfig(
                    config, System.currentTimeMillis() + expiryMillis);
            map.put(key, cachedConfig);
            SharedPreferences.Editor edit = cache.prefs.edit();
            // The whole preference file is cleared and rebuilt from the map, dropping stale or
            // unreadable values from earlier runs; entries no longer fresh stay in memory but are
            // not written.
            edit.clear();
            for (Map.Entry<String, CachedConfig> entry : map.entrySet()) {
                String k = entry.getKey();
                CachedConfig v = entry.getValue();
                if (ConfigCache.isFresh(v.expiryMillis)) {
                    edit.putString(k, v.expiryMillis + "_"
                            + Base64.encodeToString(v.config.toByteArray(), 0));
                }
            }
            AppGlobals.apply(edit);
        }
        callback.accept(config);
    }
}
