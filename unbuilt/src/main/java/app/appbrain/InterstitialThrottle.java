/*
 * Decides whether to show an interstitial for a user-comeback or activity-started event, and
 * rate-limits attempts through lastShown. loadFilteredEvents reads the event list stored in
 * settings, then adjusts it by a stored mode. showInterstitial walks that list and tries each
 * event of the requested type that the caller's EventFilter accepts. It builds placements and a
 * skip chance for each, and stops at the first ad that shows. maybeLogEvent reuses the same
 * lastShown as a 30-second gate for sampled logging, so the two methods affect each other.
 */
package app.appbrain;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.appbrain.wire.o_2;

import java.util.ArrayList;
import java.util.Iterator;

import app.callbacks2.AdRequestBuilder;
import app.callbacks2.ScreenType;
import common.AdsLog;
import common.AppGlobals;
import common.PrefsProvider;
import common.SharedPrefs;
import enums.ImageUrlUtils;
import app.player.DelayedFragmentHandler;
import proto.DelayCondition;
import proto.DelayConditionBuilder;
import proto.InterstitialEvent;
import proto.InterstitialEventBuilder;
import proto.InterstitialEventList;
import proto.OfferWallSource;
import proto.PlacementConfig;
import protobuf.MessageParser;
import protobuf.ProtoBuilder;
import scheduling.TaskQueue;

// Event types: 1 is USER_COMEBACK, 2 is ACTIVITY_STARTED; any other value counts as 1
public final class InterstitialThrottle implements EventFilter {
    public static final InterstitialThrottle INSTANCE = new InterstitialThrottle();
    public static final InterstitialThrottle SECOND_INSTANCE = new InterstitialThrottle();
    public long lastShown; // Time from SystemClock.elapsedRealtime

    /**
     * Long.MIN_VALUE lets both the 2000 ms gate and the 30000 ms gate pass on first use.
     */
    public InterstitialThrottle() {
        lastShown = Long.MIN_VALUE;
    }

    // Leaves lastShown at 0
    public InterstitialThrottle(int i) {
    }

    public static ArrayList loadFilteredEvents() {
        ArrayList events = new ArrayList();
        AdConfig adConfig = SettingsHolder.settings;

        String prefsData = AdConfig.getString("actintevts", null);
        if (prefsData != null) {
            try {
                // Flag 8 is Base64.URL_SAFE. Data that cannot be decoded or parsed is ignored,
                // which leaves the list empty before the mode is applied.
                byte[] data = Base64.decode(prefsData, 8);
                events.addAll(((InterstitialEventList) MessageParser.parseFrom(InterstitialEventList.DEFAULT_INSTANCE, data)).events);
            } catch (o_2 | IllegalArgumentException ignore) {
            }
        }

        AdConfig adConfig2 = SettingsHolder.settings;
        SharedPrefs prefs = PrefsProvider.get(AppGlobals.instance.prefs);

        // The value looked up from this table, with a stored index defaulting to 0, selects the
        // case below.
        int config = ImageUrlUtils.values(3)[prefs.getInt("usrcmbtr_conf", 0)];

        switch (config) {
            case 1 -> {
            }
            case 2 -> {
                Iterator iterator = events.iterator();

                while (iterator.hasNext()) {
                    if (((InterstitialEvent) iterator.next()).type != 2) {
                        iterator.remove();
                    }
                }
            }

            // Returns the list unchanged as soon as any event is not type 2. So a comeback event
            // is added only when every event is activity-started or the list is empty. For
            // example, [2, 2] gains a type-1 event, while [2, 1] stays as it is.
            case 3 -> {
                for (Object item : events) {
                    if (((InterstitialEvent) item).type != 2) {
                        return events;
                    }
                }

                ProtoBuilder eventBuilder = (InterstitialEventBuilder) InterstitialEvent.DEFAULT_INSTANCE.newBuilder();
                ProtoBuilder delayBuilder = (DelayConditionBuilder) DelayCondition.DEFAULT_INSTANCE.newBuilder();

                delayBuilder.copyOnWrite();
                DelayCondition delay = (DelayCondition) delayBuilder.instance;
                delay.bitField |= 1;
                // The added event has a 300000 ms (five minute) delay condition, type 1, the
                // event_user_comeback analytics tag and skip chance 1.0.
                delay.delayMillis = 300000L;

                eventBuilder.copyOnWrite();
                InterstitialEvent event = (InterstitialEvent) eventBuilder.instance;
                event.condition = delayBuilder.build();
                event.conditionCase = 2;

                eventBuilder.copyOnWrite();
                InterstitialEvent event2 = (InterstitialEvent) eventBuilder.instance;
                event2.bitField |= 1;
                event2.type = 1;

                eventBuilder.copyOnWrite();
                InterstitialEvent event3 = (InterstitialEvent) eventBuilder.instance;
                event3.bitField |= 16;
                event3.analytics = "event_user_comeback";

                eventBuilder.copyOnWrite();
                InterstitialEvent event4 = (InterstitialEvent) eventBuilder.instance;
                event4.bitField |= 8;
                event4.skipChance = 1.0;

                events.add((InterstitialEvent) eventBuilder.build());
            }

            // Any other value only logs an error and leaves the list as it is. The message reads
            // null because names exist only for 1 to 3.
            default -> AdsLog.error("Unhandled config: "
                    .concat(config != 1 ? config != 2 ? config != 3 ? "null" : "ON" : "OFF" : "FROM_DASHBOARD"));
        }

        return events;
    }

    @Override
    public final boolean accept(InterstitialEvent interstitialCondition) {
        // The event's own delay applies only when conditionCase is 2. Otherwise the default
        // instance's delayMillis is used.
        long delay = (interstitialCondition.conditionCase == 2 ? (DelayCondition) interstitialCondition.condition : DelayCondition.DEFAULT_INSTANCE).delayMillis;
        // Needs lastShown to be at least max(delay, 5000). A delay of 300000 needs at least
        // 300000, and a delay of 0 needs at least 5000. A throttle left at Long.MIN_VALUE, such as
        // DefaultThrottle.DEFAULT, never accepts.
        return lastShown >= Math.max(delay, 5000);
    }

    public synchronized void showInterstitial(Context context, int conditionsType, EventFilter eventFilter) {
        // Returns without trying when the last successful show, or the last maybeLogEvent stamp,
        // was less than 2000 ms ago.
        if (lastShown > SystemClock.elapsedRealtime() - 2000) {
            return;
        }

        ArrayList events = loadFilteredEvents();

        for (Object item : events) {
            InterstitialEvent event = (InterstitialEvent) item;
            int eventType = event.type == 2 ? 2 : 1;

            if (eventType != conditionsType || !eventFilter.accept(event)) {
                continue;
            }

            AdRequestBuilder output = new AdRequestBuilder();
            output.setAnalytics(event.analytics);

            // Bit 128 marks screenType as set. Values other than 1 or 2 leave the builder's
            // default in place.
            if ((event.bitField & 128) == 128) {
                int intValue = event.screenType;

                if (intValue == 1) {
                    output.screenType = ScreenType.FULLSCREEN;
                }

                if (intValue == 2) {
                    output.screenType = ScreenType.DIALOG;
                }
            }

            // Bits 2 and 4 say whether the event has its own load and show placements. Without
            // them, placements built from the fixed arguments shown are used.
            PlacementConfig loadPlacement = (event.bitField & 2) == 2
                    ? (event.loadPlacement != null ? event.loadPlacement : PlacementConfig.DEFAULT_INSTANCE)
                    : androidx.fragment.app.o0_2.d(0, "intldint", "intldsam");
            PlacementConfig showPlacement;

            if ((event.bitField & 4) == 4) {
                showPlacement = event.showPlacement;
                if (showPlacement == null) {
                    showPlacement = PlacementConfig.DEFAULT_INSTANCE;
                }
            } else {
                showPlacement = androidx.fragment.app.o0_2.d(86400, "offerwall", "intshsam");
            }

            double skipChance;

            // Bit 8 marks a skip chance set on the event. Without it the iskip setting applies,
            // which defaults to 0.0.
            if ((event.bitField & 8) == 8) {
                skipChance = event.skipChance;
            } else {
                AdConfig adConfig = SettingsHolder.settings;
                skipChance = AdConfig.getDouble("iskip", 0.0d);
            }

            // An event type with no mapping logs a warning, and show then gets a null source.
            OfferWallSource offerWallSource = switch (OfferWallMapping.SOURCE_BY_TYPE[ImageUrlUtils.ordinal(eventType)]) {
                case 1 -> OfferWallSource.USER_COMEBACK_INTERSTITIAL_EVENT;
                case 2 -> OfferWallSource.ACTIVITY_STARTED_INTERSTITIAL_EVENT;
                default -> {
                    AdsLog.warn("Missing OfferWallSource for InterstitialEventType "
                            + (eventType != 1 ? eventType != 2 ? "null" : "ACTIVITY_STARTED" : "USER_COMEBACK"));
                    yield null;
                }
            };

            InterstitialBuilder adLoader = new InterstitialBuilder(new InterstitialOptions(output), loadPlacement, null, false);
            adLoader.prepare(context);
            boolean showAd = adLoader.show(context, showPlacement, skipChance, offerWallSource);

            // lastShown is set only on success, so a failed attempt starts no cooldown. The loop
            // stops at the first ad shown and otherwise moves on to the next matching event.
            if (showAd) {
                lastShown = SystemClock.elapsedRealtime();
            }

            if (showAd) {
                break;
            }
        }
    }

    /**
     * Does nothing if lastShown is within the last 30000 ms. Otherwise it stamps lastShown and may
     * enqueue a report, and that stamp also holds off showInterstitial on this instance for 2000
     * ms.
     */
    public synchronized void maybeLogEvent(String eventName, String configKey) {
        long now = SystemClock.elapsedRealtime();

        if (lastShown < now - 30000) {
            lastShown = now;
            AdConfig cfg = SettingsHolder.settings;
            // With the default conf of 3 the logging chance is 1/8, and with conf 0 every passing
            // call is logged.
            int conf = AdConfig.getInt(configKey, 3);

            // Sampled with probability 1 / 2^conf
            if (Math.random() < 1.0d / (1 << conf)) {
                EventReporter reporter = EventReporter.getInstance();
                ((TaskQueue) reporter.queue).enqueue(new DelayedFragmentHandler(reporter, eventName, conf, 6));
            }
        }
    }
}
