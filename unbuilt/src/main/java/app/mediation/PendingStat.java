/*
 * A built stat message with the preference key to remove once it uploads.
 */
package app.mediation;

import app.messages.StatProto;

public final class PendingStat {
    public final StatProto proto;
    public final String key;

    public PendingStat(StatProto proto, String key) {
        this.proto = proto;
        this.key = key;
    }
}
