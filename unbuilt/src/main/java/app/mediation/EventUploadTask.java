/*
 * Uploads a list of due stats for EventStore and removes the ones that were sent. doInBackground
 * sends the pending list in batches of at most 32 under the "stat" tag and collects the keys of
 * each batch whose send did not throw. Then onPostExecute, holding the store's lock, clears
 * flushing, deletes those keys from preferences and drops them and any expired events from the
 * in-memory list. Last, it runs any flush requested in the meantime.
 */
package app.mediation;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.appbrain.AdRequestManager;
import app.messages.ConfigResponse;
import app.messages.StatProto;
import app.messages.StatsBatchBuilder;
import app.messages.StatsBatchProto;
import app.net.Dispatcher;
import app.proto.MessageBuilder;
import app.proto.MessageParser;
import app.proto.ProtoList;
import app.proto.ProtoListImpl;
import app.util.BackgroundTask;

public final class EventUploadTask extends BackgroundTask {
    public final EventStore owner;
    public final ArrayList<PendingStat> pending;

    public EventUploadTask(EventStore store, ArrayList<PendingStat> batch) {
        this.owner = store;
        this.pending = batch;
    }

    @Override
    public final Object doInBackground() {
        final Dispatcher dispatcher = (AdRequestManager) this.owner.settings;
        Set<String> keys = new HashSet<>();

        // The pending list is consumed from the front; e.g. 70 stats go out as batches of 32, 32
        // and 6.
        while (this.pending.size() > 0) {
            final MessageBuilder builder = (StatsBatchBuilder) StatsBatchProto.DEFAULT_INSTANCE.createBuilder();
            ArrayList<String> storeKeys = new ArrayList<>();

            // Upload at most 32 events per request
            int count = Math.min(pending.size(), 32);
            for (int i = 0; i < count; i++) {
                final PendingStat remove = pending.remove(0);
                final StatProto statProto = remove.proto;
                builder.copyOnWrite();
                final StatsBatchProto statsBatchProto = (StatsBatchProto) builder.instance;
                ProtoList stats = statsBatchProto.stats;
                // The stats list may be immutable, so it is replaced by a mutable copy before
                // adding.
                if (!((ProtoListImpl) stats).isMutable) {
                    statsBatchProto.stats = MessageParser.mutableCopy(stats);
                }
                ((ProtoListImpl) statsBatchProto.stats).add(statProto);
                storeKeys.add(remove.key);
            }

            // A failed batch's keys are left out, so those events stay stored and a later flush
            // sends them again.
            try {
                byte[] b = dispatcher.send((StatsBatchProto) builder.build(), "stat");
                if (b != null) {
                    ConfigResponse response = (ConfigResponse) MessageParser.parseFrom(ConfigResponse.DEFAULT_INSTANCE, b);
                }

                // Keys count as uploaded once send returns without throwing, even when the reply
                // is null.
                keys.addAll(storeKeys);
            } catch (IOException | com.appbrain.f.a_2 ignoredException) {
            }
        }
        return keys;
    }

    @Override
    public final void onPostExecute(Object result) {
        Set<String> keys = (Set<String>) result;
        // Locks the store as its synchronized methods do, so these edits don't interleave with
        // theirs.
        synchronized (owner) {
            owner.flushing = false;
            SharedPreferences.Editor edit = ((SharedPreferences) owner.prefs).edit();
            for (String key : keys) {
                edit.remove(key);
            }
            edit.apply();
            Iterator<StoredEvent> it = ((ArrayList<StoredEvent>) owner.events).iterator();
            while (it.hasNext()) {
                StoredEvent next = it.next();
                if (next.isExpired() || keys.contains(next.key)) {
                    it.remove();
                }
            }
            // A flush requested while this upload ran now starts a new one.
            if (owner.flushPending) {
                owner.flushPending = false;
                owner.flush();
            }
        }
    }
}
