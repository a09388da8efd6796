/*
 * One tracked stats event: a StatProto builder, its key and a lifecycle state that EventStore
 * moves from 1 (new) to 2 (failed), 3 (shown) or 4 (finished). create starts an event from an ad
 * request, fromJson rebuilds one from the JSON that EventStore.persist writes, and addEvent
 * appends result sub-events to the builder. age, compareTo and isExpired all work from the
 * builder's timestamp.
 */
package app.mediation;

import android.util.Base64;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.adrequest.AdRequestProto;
import app.helpers.ImageUrlUtils;
import app.messages.EventProto;
import app.messages.EventProtoBuilder;
import app.messages.StatProto;
import app.messages.StatProtoBuilder;
import app.proto.MessageBuilder;
import app.proto.MessageParser;
import app.proto.ProtoByteString;
import app.proto.ProtoList;
import app.proto.ProtoListImpl;

public final class StoredEvent implements Comparable {
    public final StatProtoBuilder proto;
    public final String key;
    public int state;
    /**
     * Supplies the hex suffix that makes keys created in the same millisecond unlikely to clash.
     */
    public static final Random random = new Random();

    public StoredEvent(StatProtoBuilder proto, String key) {
        this.state = 1;
        this.proto = proto;
        this.key = key;
    }

    public static StoredEvent fromJson(String key, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            StatProtoBuilder builder = (StatProtoBuilder) StatProto.DEFAULT_INSTANCE.createBuilder();
            builder.mergeFrom(Base64.decode(jsonObject.getString("proto"), 0));
            StoredEvent storedEvent = new StoredEvent(builder, key);
            storedEvent.state = ImageUrlUtils.values(4)[jsonObject.getInt("state")];
            return storedEvent;
        } catch (JSONException | com.appbrain.e.o_2 unused) {
            // A bad JSON value or either caught exception gives null, and EventStore.load then
            // deletes that preference entry.
            return null;
        }
    }

    public static StoredEvent create(AdRequestProto request) {
        final long currentTimeMillis = System.currentTimeMillis();
        final StatProtoBuilder builder = (StatProtoBuilder) StatProto.DEFAULT_INSTANCE.createBuilder();
        builder.copyOnWrite();
        final StatProto statProto = (StatProto) builder.instance;
        statProto.request = request;
        // Presence bits: 32 marks the request, 2 the timestamp.
        statProto.bitField0 |= 32;

        builder.copyOnWrite();
        StatProto statProto2 = (StatProto) builder.instance;
        statProto2.bitField0 |= 2;
        statProto2.timestamp = currentTimeMillis;

        // The key is creation millis, an underscore and a random int in hex, e.g. 5000_1f.
        String str = currentTimeMillis + "_" + Integer.toHexString(random.nextInt());

        return new StoredEvent(builder, str);
    }

    public final long age() {
        long currentTimeMillis = System.currentTimeMillis();
        long ageMillis = currentTimeMillis - proto.getTimestamp();
        if (ageMillis >= 0) {
            return ageMillis;
        }
        // The clock went backwards, restart from now
        proto.copyOnWrite();
        StatProto statProto = (StatProto) proto.instance;
        statProto.bitField0 |= 2;
        statProto.timestamp = currentTimeMillis;
        // After the reset the event's upload wait and expiry count again from now.
        return 0L;
    }

    @Override
    public final int compareTo(Object o) {
        StoredEvent storedEvent = (StoredEvent) o;
        // Maps the sign of the long difference instead of casting it to int, so gaps wider than
        // the int range still order correctly.
        long h = proto.getTimestamp() - storedEvent.proto.getTimestamp();
        if (h < 0L) {
            return -1;
        } else if (h > 0) {
            return 1;
        }
        return 0;
    }

    public final void addEvent(int i, ProtoByteString url) {
        final MessageBuilder builder = (EventProtoBuilder) EventProto.DEFAULT_INSTANCE.createBuilder();
        builder.copyOnWrite();
        EventProto reflectiveMessage = (EventProto) builder.instance;
        // Throws NullPointerException on a null payload before any field is set.
        url.getClass();

        reflectiveMessage.bitField0 |= 1;
        reflectiveMessage.payload = url;

        builder.copyOnWrite();
        reflectiveMessage = (EventProto) builder.instance;

        // Only codes 1 to 6 are accepted; 0 or any other value throws NullPointerException before
        // the sub-event reaches the StatProto.
        if (i == 0) {
            throw new NullPointerException();
        }
        reflectiveMessage.bitField0 |= 2;

        int code;
        switch (i) {
            case 1:
                code = 1;
                break;
            case 2:
                code = 2;
                break;
            case 3:
                code = 3;
                break;
            case 4:
                code = 4;
                break;
            case 5:
                code = 5;
                break;
            case 6:
                code = 6;
                break;
            default:
                throw new NullPointerException();
        }

        reflectiveMessage.result = code;

        MessageBuilder reflectiveMessage2 = proto;
        reflectiveMessage2.copyOnWrite();
        StatProto statProto = (StatProto) reflectiveMessage2.instance;
        ProtoList events = statProto.events;
        // The events list is swapped for a mutable copy when needed before the append.
        if (!((ProtoListImpl) events).isMutable) {
            statProto.events = MessageParser.mutableCopy(events);
        }

        ProtoList eventProtos = statProto.events;
        EventProto built = (EventProto) builder.build();
        ((ProtoListImpl) eventProtos).add(built);
    }

    public final boolean isExpired() {
        // New events expire after an hour and failed ones after two days; shown and finished
        // events never expire here, and age() may reset the timestamp as a side effect.
        return (state == 1 && age() > TimeUnit.HOURS.toMillis(1))
                || (state == 2 && age() > TimeUnit.DAYS.toMillis(2));
    }
}
