/*
 * Tracks one stats event per ad request through its life and uploads the ones that are done.
 * newEventId creates a StoredEvent and returns its key; the mark and set methods find that event
 * by key, add fields or sub-events to its StatProto builder and call persist, which writes only
 * shown or finished events to the ab_mediation_evs preferences. flush collects events due for
 * upload and hands them to an EventUploadTask, with the flushing and flushPending flags holding
 * back a second upload while one runs. When the task ends it removes the uploaded events and may
 * flush again. newEventId, load and the mark and set methods are synchronized on the store, and
 * the upload task locks it too.
 */
package app.mediation;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.adrequest.AdRequestProto;
import app.appbrain.AdRequestManager;
import app.callbacks2.AdId;
import app.factory.AdRequestFactory;
import app.helpers.ImageUrlUtils;
import app.messages.StatProto;
import app.messages.StatProtoBuilder;
import app.proto.ProtoByteString;
import app.serialization.DiscriminatorMode;
import app.util.AdsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps mediation events in shared preferences until they have been uploaded.
 * In mode 1 an instance holds JSON configuration values instead.
 */
public final class EventStore {
    /**
     * getInstance fills this lazily with a mode 0 store.
     */
    public static EventStore instance;

    /**
     * 0 for the event store; 1 makes the constructor fill the fields with configuration values
     * that toString prints.
     */
    public final int mode;
    /**
     * The stored events.
     */
    public final Serializable events;
    /**
     * Persistent storage for events.
     */
    public final Object prefs;
    /**
     * In mode 0 the AdRequestManager that EventUploadTask uses to send stats batches; in mode 1 a
     * discriminator mode.
     */
    public final Object settings;
    /**
     * Indicates that we are currently uploading events to the server.
     */
    public boolean flushing;
    /**
     * If true, we'll flush events as soon as the upload is done.
     */
    public boolean flushPending;

    public EventStore(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                flushing = true;
                events = "    ";
                prefs = "type";
                flushPending = true;
                settings = DiscriminatorMode.POLYMORPHIC;
                return;
            default:
                // In mode 0, events holds StoredEvent objects in the order load sorted and
                // newEventId appended them, so index 0 is the oldest.
                events = new ArrayList<>();
                prefs = AdsLog.getContext().getSharedPreferences("ab_mediation_evs", 0);
                settings = AdRequestManager.getInstance();
                return;
        }
    }

    /**
     * Returns the singleton instance for this class.
     */
    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore(0);
            // load runs before the instance is returned, restoring stored events and starting a
            // flush if any are due.
            instance.load();
        }
        return instance;
    }

    /**
     * Creates a new event id suitable for tracking stats for a request.
     */
    public synchronized String newEventId(AdId adId, int adSize) {
        final AdRequestProto request = AdRequestFactory.create(adId, adSize);

        if (request == null) {
            return null;
        }
        ArrayList<StoredEvent> list = (ArrayList<StoredEvent>) events;
        // At most 256 events are kept: the oldest, at index 0, is dropped from both list and
        // preferences before a new one is added.
        if (list.size() == 256) {
            ((SharedPreferences) prefs).edit().remove(list.remove(0).key).apply();
        }
        final StoredEvent event = StoredEvent.create(request);
        list.add(event);
        // A new event has state 1, so persist writes nothing yet; the returned key is what callers
        // pass to the other methods.
        persist(event);

        return event.key;
    }

    /**
     * Sets the name for this event.
     */
    public synchronized void setEventName(String eventId, String eventName) {
        StoredEvent event = find(eventId);
        // An id not in the list, e.g. one already uploaded or trimmed, is silently ignored; the
        // other mark methods do the same.
        if (event == null) {
            return;
        }
        StatProtoBuilder builder = event.proto;
        builder.copyOnWrite();
        StatProto statProto = (StatProto) builder.instance;
        // eventName.getClass() throws NullPointerException on a null name before the presence bit
        // is set.
        eventName.getClass();
        statProto.bitField0 |= 1;
        statProto.eventName = eventName;

        persist(event);
    }

    /**
     * Marks the event as failed and records it.
     */
    public synchronized void markFailed(String eventId, ProtoByteString failure) {
        StoredEvent event = find(eventId);
        if (event == null) {
            return;
        }
        // persist does not write state 2, so a failed event lives only in memory until
        // EventUploadTask drops it once isExpired finds it over two days old.
        event.state = 2;
        event.addEvent(6, failure);

        persist(event);
    }

    /**
     * Records a load failure of the given kind for an event.
     */
    public synchronized void markFailure(
            String eventId, ProtoByteString name, LoadFailure failure) {
        StoredEvent event = find(eventId);
        if (event == null) {
            return;
        }
        // The LoadFailure code, 2 to 5, becomes the result of the added sub-event.
        event.addEvent(failure.code, name);

        persist(event);
    }

    /**
     * Persists an event once it was shown or finished, and flushes the events
     * to the server when it's finished.
     */
    public void persist(StoredEvent event) {
        // States 1 and 2 are not written; a finished event, state 4, also triggers a flush.
        if (event.state == 3 || event.state == 4) {
            String str = null;
            try {
                JSONObject json = new JSONObject();
                json.put("proto",
                        Base64.encodeToString(((StatProto) event.proto.build()).toByteArray(), 0));
                // The state is stored through ImageUrlUtils.ordinal and read back by
                // StoredEvent.fromJson.
                json.put("state",
                        ImageUrlUtils.ordinal(event.state));
                str = json.toString();
            } catch (JSONException e) {
            }
            // On a JSONException str stays null and nothing is written, but a finished event still
            // flushes.
            if (str != null) {
                SharedPreferences.Editor edit = ((SharedPreferences) prefs).edit();
                edit.putString(event.key, str);
                edit.apply();
            }

            if (event.state == 4) {
                flush();
            }
        }
    }

    /**
     * Records the time until the ad was shown and marks the event as shown.
     */
    public synchronized void markShown(String eventId) {
        final StoredEvent event = find(eventId);

        if (event == null) {
            return;
        }

        final StatProtoBuilder builder = event.proto;
        // Milliseconds from event creation to now, narrowed to int.
        int time = (int) (System.currentTimeMillis() - event.proto.getTimestamp());
        builder.copyOnWrite();
        StatProto statProto = (StatProto) builder.instance;
        statProto.bitField0 |= 4;
        statProto.shownAfterMillis = time;

        // State 3 makes persist store the event; flush uploads it once it is more than an hour
        // old, or four hours for request type 2.
        event.state = 3;
        persist(event);
    }

    /**
     * Tracks when an ad finished loading.
     */
    public synchronized void markLoaded(String eventId, ProtoByteString bestBidders) {
        StoredEvent event = find(eventId);
        if (event == null) {
            return;
        }
        // Result code 1 records a finished load with the given payload.
        event.addEvent(1, bestBidders);
        persist(event);
    }

    /**
     * Records the milliseconds passed since the ad was shown.
     */
    public synchronized void markDisplayed(String eventId) {
        StoredEvent event = find(eventId);
        if (event == null) {
            return;
        }
        // The time of showing is creation time plus shownAfterMillis; e.g. created at 0, shown at
        // 2000 and displayed at 5000 gives displayedAfterMillis 3000.
        long time = event.proto.getTimestamp() + ((StatProto) event.proto.instance).shownAfterMillis;
        int value = (int) (System.currentTimeMillis() - time);

        StatProtoBuilder builder = event.proto;
        builder.copyOnWrite();
        StatProto statProto = (StatProto) builder.instance;
        statProto.bitField0 |= 0x10;
        statProto.displayedAfterMillis = value;

        // The state is unchanged, so this writes only if the event was already shown or finished.
        persist(event);
    }

    /**
     * Initializes the events stored in preferences
     */
    public synchronized void load() {
        final SharedPreferences.Editor edit = ((SharedPreferences) prefs).edit();
        Map<String, ?> all = ((SharedPreferences) prefs).getAll();
        ArrayList<StoredEvent> list = (ArrayList<StoredEvent>) events;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            final StoredEvent event = StoredEvent.fromJson(entry.getKey(), (String) entry.getValue());
            // Unreadable values and expired events are removed from preferences instead of being
            // loaded.
            if (event == null || event.isExpired()) {
                edit.remove(entry.getKey());
            } else {
                list.add(event);
            }
        }
        // compareTo orders by timestamp, so after sorting the oldest events come first.
        Collections.sort((ArrayList) list);
        // Keep only the newest 256 events
        if (list.size() > 256) {
            // The oldest surplus is dropped: with 300 loaded, the first 44 are removed from
            // preferences, and clearing the subList removes them from the list as well.
            final List<StoredEvent> subList = list.subList(0, list.size() - 256);
            for (StoredEvent storedEvent : subList) {
                edit.remove(storedEvent.key);
            }
            subList.clear();
        }
        edit.apply();
        // Starts uploading any loaded events that are already due.
        flush();
    }

    /**
     * Flushes the events to the server if there are some to send.
     */
    public void flush() {
        // While an upload runs the request is only remembered; EventUploadTask.onPostExecute calls
        // flush again.
        if (flushing) {
            flushPending = true;
        } else {
            final ArrayList<PendingStat> list = new ArrayList<>();
            Iterator<StoredEvent> it = ((ArrayList<StoredEvent>) events).iterator();
            while (it.hasNext()) {
                StoredEvent storedEvent = it.next();
                StatProtoBuilder builder = storedEvent.proto;
                boolean upload;
                // Finished events are always due, shown ones only after a wait from creation; e.g.
                // a shown event created 90 minutes ago is due for request type 1 but not for type
                // 2.
                if (storedEvent.state == 4) {
                    upload = true;
                } else if (storedEvent.state == 3) {
                    long age = storedEvent.age();
                    AdRequestProto request = ((StatProto) builder.instance).request;
                    if (request == null) {
                        request = AdRequestProto.DEFAULT_INSTANCE;
                    }
                    // Requests of type 2 wait four hours, all others one hour
                    upload = age > TimeUnit.HOURS.toMillis(request.type == 2 ? 4L : 1L);
                } else {
                    upload = false;
                }
                if (upload) {
                    // Events stay in the list until the upload task confirms them, so a failed
                    // batch is sent again on a later flush.
                    list.add(new PendingStat((StatProto) builder.build(), storedEvent.key));
                }
            }
            if (!list.isEmpty()) {
                // Set before the task starts so further flush calls wait for it.
                flushing = true;
                new EventUploadTask(this, list).execute(new Void[0]);
            }
        }
    }

    /**
     * Tracks when an ad is finished.
     */
    public synchronized void markFinished(String eventId) {
        final StoredEvent event = find(eventId);
        if (event == null) {
            return;
        }
        long time = event.proto.getTimestamp() + ((StatProto) event.proto.instance).shownAfterMillis;
        // Seconds, not milliseconds, since the ad was shown; e.g. shown at 2000 and finished at
        // 62000 gives 60.
        int value = (int) ((System.currentTimeMillis() - time) / 1000);

        StatProtoBuilder builder = event.proto;
        builder.copyOnWrite();
        StatProto statProto = (StatProto) builder.instance;
        statProto.bitField0 |= 8;
        statProto.finishedAfterSeconds = value;

        // State 4 makes persist write the event and start a flush right away.
        event.state = 4;
        persist(event);
    }

    public StoredEvent find(String eventId) {
        ArrayList<StoredEvent> list = (ArrayList<StoredEvent>) events;
        int size = list.size();
        // Scans from the newest end and returns the first match, or null.
        for (int i = size - 1; i >= 0; i = i - 1) {
            final StoredEvent storedEvent = list.get(i);
            if (storedEvent.key.equals(eventId)) {
                return list.get(i);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        switch (mode) {
            case 1:
                // Mode 1 prints the stored values as a JSON configuration: flushing as
                // explicitNulls, events as the indent, prefs as the class discriminator,
                // flushPending as useAlternativeNames and settings as the discriminator mode.
                return "JsonConfiguration(encodeDefaults=false, ignoreUnknownKeys=false, isLenient=false, allowStructuredMapKeys=false, prettyPrint=false, explicitNulls="
                        + flushing + ", prettyPrintIndent='" + (String) events
                        + "', coerceInputValues=false, useArrayPolymorphism=false, classDiscriminator='" + (String) prefs
                        + "', allowSpecialFloatingPointValues=false, useAlternativeNames=" + flushPending
                        + ", namingStrategy=null, decodeEnumsCaseInsensitive=false, allowTrailingComma=false, allowComments=false, classDiscriminatorMode="
                        + (DiscriminatorMode) settings + ")";
            default:
                return super.toString();
        }
    }
}
