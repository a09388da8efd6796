/*
 * A parsed config response paired with its absolute expiry time in epoch milliseconds, as kept by
 * ConfigCache.
 */
package app.mediation;

import app.messages.ConfigResponse;

public final class CachedConfig {
    public final ConfigResponse config;
    public final long expiryMillis;

    public CachedConfig(ConfigResponse config, long expiryMillis) {
        this.config = config;
        this.expiryMillis = expiryMillis;
    }
}
