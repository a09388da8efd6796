// Text record (not built): the branches merged into MultiActionReceiver from Fetch2's notification
// receiver (kind 1: Fetch2 notification actions; this build's fetch stand-in posts no such notifications), FinestWebView,
// ad SDK trackers, WorkManager, Glide, GMS ads internals, Fetch2's queue back-off and ExoPlayer; nothing in the build
// constructs them or their types. Kinds 0 and 2 stay in src/main/java/app/player/MultiActionReceiver.java.

package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ads.AppLovinInitCallback;
import app.audio.CapabilitiesWatcher;
import app.broadcast.ReceiverRegistry;
import app.browser.MultiClickListener;
import app.collections.CollectionUtils;
import app.collections.EmptyList;
import app.connectivity.ConnectionHolder;
import app.connectivity.SystemInfo;
import app.crash.ErrorReporter;
import app.downloads.FetchActionCallback;
import app.downloads.FetchResultCallback;
import app.event.EventType;
import logging.Logger;
import app.media.ViewUtils;
import network.ConnectivityChecker;
import app.notification.NotificationEntry;
import app.observer.ChangeObserver;
import app.queue.QueueProcessor;
import app.report.ReportHelper;
import app.sound.AudioCapabilitiesParser;
import app.tracker.BroadcastTracker;
import app.tracker.NetworkTracker;
import app.ui.TransientBar;
import app.ui.TransientBarLayout;
import app.util.NetworkInfoProvider;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.selralor.fbvideodownloader.services.DownloadService;
import com.google.android.gms.internal.ads.U4_2;
import com.google.android.gms.internal.ads.U8;
import com.google.android.gms.internal.ads.a9;
import com.google.android.gms.internal.ads.zzaxe;
import com.google.android.gms.internal.ads.zzaze;
import com.google.android.gms.internal.ads.zzdt;
import com.google.android.gms.internal.ads.zzei;
import com.google.android.gms.internal.ads.zzel;
import com.google.android.gms.internal.ads.zzfms;
import com.google.android.gms.internal.ads.zzhu;
import com.google.android.gms.internal.ads.zzpj;
import com.google.android.gms.internal.ads.zzpo;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.tonyodev.fetch2.fetch.FetchImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Receives broadcasts for many unrelated owners: each constructor sets a kind code and an owner
 * object, and onReceive switches on that code and casts the stored target to the class that kind
 * belongs to. A receiver built for one kind must therefore only be registered for that kind's
 * broadcasts.
 */
public final class MultiActionReceiver extends BroadcastReceiver {

    public MultiActionReceiver(zzfms screenObserver) {
        super();
        this.type = 10;
        // Fails fast on a null observer, since the screen-state branch uses the target without a
        // check.
        Objects.requireNonNull(screenObserver);
        this.target = screenObserver;
    }

    /**
     * Kind 11 reacts only to the noisy-audio action checked in onReceive; the first argument is
     * not stored.
     */
    public MultiActionReceiver(U8 unused, zzdt noisyAudioListener) {
        super();
        this.type = 11;
        this.target = noisyAudioListener;
    }

    public final void onReceive(Context context, Intent intent) {
        // Kinds without a case of their own, including 0 and 2, reach the default branch.
        switch (type) {
            case 1: {

                // Debounce: an action arriving within 1500 ms of the last accepted one is dropped.
                // For example, a tap at 10,000 ms after one at 9,200 ms is ignored. The timestamp
                // lives on the target, so receivers sharing that target share the window.
                if (SystemClock.elapsedRealtime() - ((NetworkInfoProvider)target).lastActionTime < 1500) {
                    return;
                }
                ((NetworkInfoProvider)target).lastActionTime =
                        SystemClock.elapsedRealtime();
                if (intent != null && context != null && intent.getAction() != null) {
                    try {
                        boolean isGroupAction = intent.getBooleanExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", false);
                        ArrayList downloadNotifications;
                        downloadNotifications = intent.getParcelableArrayListExtra(
                                "con.tonyodev.fetch2.extra.DOWNLOAD_NOTIFICATIONS");
                        if (downloadNotifications == null) {
                            // A missing list is treated as empty, which makes a group action fail
                            // the check below.
                            downloadNotifications = new ArrayList();
                        }
                        int actionType = intent.getIntExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", -1);
                        // The first pass routes the action through the download service by
                        // translating Fetch action codes into service codes: single 1 to 1 and 5
                        // to 3, group 7 to 4 and 10 to 5. Any other code leaves the intent without
                        // action_type and falls through to the direct Fetch calls below.
                        Intent intent1 = new Intent(context.getApplicationContext(), DownloadService.class);
                        if (!isGroupAction) {
                            // A single action needs both a download id and an action code other
                            // than -1, the default when an extra is missing.
                            int download_id = intent.getIntExtra("com.tonyodev.fetch2.extra.DOWNLOAD_ID", -1);
                            if (download_id != -1 && actionType != -1) {
                                intent1.putExtra("single_download_id", download_id);
                                if (actionType == 1) {
                                    intent1.putExtra("action_type", 1);
                                }
                                if (actionType == 5) {
                                    intent1.putExtra("action_type", 3);
                                }
                            } else {
                                // An invalid id or missing action code is only reported; no
                                // service intent is sent because action_type stays unset.
                                ErrorReporter.getInstance().report( new Exception("Invalid download id"));
                            }
                        } else {
                            int group_id = intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", -1);
                            // A group action needs a group id and at least one notification in the
                            // list.
                            if (group_id != -1 && !downloadNotifications.isEmpty()) {
                                // The group id travels under the same single_download_id key as a
                                // single download's id.
                                intent1.putExtra("single_download_id", group_id);
                                if (actionType == 7) {
                                    intent1.putExtra("action_type", 4);
                                }
                                if (actionType == 10) {
                                    intent1.putExtra("action_type", 5);
                                }
                            } else {
                            ErrorReporter.getInstance().report(new Exception("Invalid download id"));
                            }
                        }
                        // Returning here skips the direct handling. For example, a single action 5
                        // with id 42 reaches the service as action_type 3 and never calls Fetch
                        // below.
                        if (intent1.hasExtra("action_type")) {
                            android.support.v4.media.session.b_2.N(
                                    context,
                                    intent1
                            );
                            return;
                        }
                    } catch (Exception e) {
                        // The exception is reported, not rethrown, so control continues into the
                        // direct Fetch handling with the same intent.
                        ErrorReporter.getInstance().report(e);
                    }

                    final int action;
                    List<NotificationEntry> downloadNotifications;
                    final String namespace;
                    boolean isGroupAction;
                    int downloadId;
                    int groupId;
                    final NetworkInfoProvider exportFolder = (NetworkInfoProvider)target;
                    namespace = intent.getStringExtra("com.tonyodev.fetch2.extra.NAMESPACE");
                    // The second pass rereads the extras instead of reusing the first pass's
                    // values; -1 again marks a missing id, action or group.
                    downloadId = intent.getIntExtra("com.tonyodev.fetch2.extra.DOWNLOAD_ID", -1);
                    action = intent.getIntExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", -1);
                    intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_ID", -1);
                    groupId = intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", -1);
                    isGroupAction = intent.getBooleanExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", false);
                    downloadNotifications = intent.getParcelableArrayListExtra(
                            "con.tonyodev.fetch2.extra.DOWNLOAD_NOTIFICATIONS");
                    if (downloadNotifications == null) {
                        // An absent list becomes the shared empty list, so the group branch is
                        // skipped.
                        downloadNotifications = EmptyList.INSTANCE;
                    }

                    if (!isGroupAction) {
                        // All three values must be present and the namespace non-empty; otherwise
                        // a single action does nothing.
                        if (namespace != null && namespace.length() != 0 &&
                                downloadId != -1 && action != -1) {
                            // The Fetch instance is looked up per namespace on the shared target.
                            final FetchImpl fetch = exportFolder.getFetch(namespace);

                            // Only acquires and releases the instance lock
                            synchronized (fetch.h) {}
                            // Codes 0, 1, 2, 4 and 5 each call one Fetch method with a one-element
                            // id list; code 3 and unknown codes do nothing. Codes 1 and 5 normally
                            // never get here, because the service path above returned for them.
                            switch (action) {
                                case 0:
                                    fetch.g(ViewUtils.singletonListOf(downloadId), null, new FetchResultCallback(1), null);
                                    break;
                                case 1:
                                    fetch.l(ViewUtils.singletonListOf(downloadId), null, new FetchActionCallback(null, null, 0), null);
                                    break;
                                case 2:
                                    fetch.c(ViewUtils.singletonListOf(downloadId), new FetchResultCallback(0));
                                    break;
                                case 4:
                                    fetch.b(ViewUtils.singletonListOf(downloadId), new AppLovinInitCallback(29));
                                    break;
                                case 5:
                                    fetch.m(ViewUtils.singletonListOf(downloadId), new FetchActionCallback(null, null, 1), null);
                                    break;
                                default:
                            }
                        }
                    }
                    else if (groupId != -1 && !downloadNotifications.isEmpty()) {
                        // Notifications are grouped by namespace in first-seen order, so each
                        // Fetch instance is called once with all of its ids. For example, entries
                        // (A,1), (B,2), (A,3) give A to [1,3], then B to [2].
                        final Map<String, List<NotificationEntry>> downloadNamespaces = new LinkedHashMap<>();
                        for (final NotificationEntry downloadNotification : downloadNotifications) {
                            final String downloadNamespace = downloadNotification.namespace;
                            List<NotificationEntry> list = downloadNamespaces.get(downloadNamespace);
                            if (list == null) {
                                list = new ArrayList<>();
                                downloadNamespaces.put(downloadNamespace, list);
                            }
                            list.add(downloadNotification);
                        }

                        for (final Map.Entry<String, List<NotificationEntry>> downloadNamespaceEntry : downloadNamespaces.entrySet()) {
                            final String currentNamespace = downloadNamespaceEntry.getKey();
                            final List<NotificationEntry> currentDownloads = downloadNamespaceEntry.getValue();
                            // The initial capacity comes from sizeOrDefault, with 10 as the
                            // fallback.
                            final List<Integer> ids = new ArrayList<>(CollectionUtils.sizeOrDefault(currentDownloads, 10));
                            for (final NotificationEntry notification : currentDownloads) {
                                final int id = notification.downloadId;
                                ids.add(id);
                            }
                            final FetchImpl currentFetch = exportFolder.getFetch(currentNamespace);
                            currentFetch.f();
                            // Group codes 6 to 10 mirror the single codes but pass no callbacks.
                            // Codes 7 and 10 are normally taken by the service path, and case 10
                            // falls into the empty default.
                            switch (action) {
                                case 6:
                                    currentFetch.g(ids, null, null, null);
                                    break;
                                case 7:
                                    currentFetch.l(ids, null, null, null);
                                    break;
                                case 9:
                                    currentFetch.c(ids, null);
                                    break;
                                case 8:
                                    currentFetch.b(ids, null);
                                    break;
                                case 10:
                                    currentFetch.m(ids, null, null);
                                default:
                            }
                        }
                    }
                }
                else {
                    // Reached when the context, the intent or its action is null; the debounce
                    // time has still been updated.
                    ReportHelper.reportMessage("Failed to complete onReceive", ErrorReporter.getInstance());
                }
                break;
            }
            case 3: {

                if (context != null && intent != null) {
                    // A missing key yields Integer.MIN_VALUE, which matches only a holder whose
                    // key is that same value.
                    int intExtra = intent.getIntExtra("EXTRA_KEY", Integer.MIN_VALUE);
                    final ConnectionHolder holder = (ConnectionHolder) target;
                    // A holder whose key does not match ends the branch silently, so each holder
                    // reacts only to broadcasts carrying its own key.
                    if (holder.key == intExtra) {
                        ArrayList arrayList = (ArrayList) holder.listeners;
                        // Any registered listener ends in an exception here
                        switch (((EventType) intent.getSerializableExtra("EXTRA_TYPE")).ordinal()) {
                            // For ordinals 0 to 7, an empty listener list ends the branch before
                            // any extra is read.
                            case 0: {
                                Iterator it = arrayList.iterator();
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (it.next() == null) {
                                    intent.getIntExtra("EXTRA_PROGESS", 0);
                                    throw null;
                                }
                                throw new ClassCastException();
                            }
                            case 1: {
                                Iterator it = arrayList.iterator();
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (it.next() == null) {
                                    intent.getStringExtra("EXTRA_TITLE");
                                    throw null;
                                }
                                throw new ClassCastException();
                            }
                            case 2: {
                                Iterator it = arrayList.iterator();
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (it.next() == null) {
                                    intent.getStringExtra("EXTRA_URL");
                                    intent.getBooleanExtra("EXTRA_PRECOMPOSED", false);
                                    throw null;
                                }
                                throw new ClassCastException();
                            }
                            case 3:
                            case 4:
                            case 5:
                            case 6: {
                                Iterator it = arrayList.iterator();
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (it.next() == null) {
                                    intent.getStringExtra("EXTRA_URL");
                                    throw null;
                                }
                                throw new ClassCastException();
                            }
                            case 7: {
                                Iterator it = arrayList.iterator();
                                if (!it.hasNext()) {
                                    break;
                                }
                                if (it.next() != null) {
                                    throw new ClassCastException();
                                }
                                intent.getStringExtra("EXTRA_URL");
                                intent.getStringExtra("EXTRA_USER_AGENT");
                                intent.getStringExtra("EXTRA_CONTENT_DISPOSITION");
                                intent.getStringExtra("EXTRA_MIME_TYPE");
                                intent.getLongExtra("EXTRA_CONTENT_LENGTH", 0L);
                                throw null;
                            }
                            case 8: {
                                // Ordinal 8 ignores the listeners and unregisters the holder's own
                                // receiver from its registry, doing nothing if either is null.
                                final ReceiverRegistry userSettingsOfflineCallback = (ReceiverRegistry) holder.registry;
                                if (userSettingsOfflineCallback != null) {
                                    MultiActionReceiver x = (MultiActionReceiver) holder.receiver;
                                    if (x != null) {
                                        userSettingsOfflineCallback.unregister(x);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                break;
            }
            case 4:

                // The whole intent is passed on, with no action filter here, unlike kind 5.
                if (intent != null) {
                    ((BroadcastTracker) target).onBroadcastReceive(intent);
                }
                break;
            case 5:

                // The action is checked for null before equals is called; other actions are
                // ignored.
                if (intent != null && intent.getAction() != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    Logger.getInstance().log(NetworkTracker.TAG, "Network broadcast received");
                    final NetworkTracker networkStateTracker = (NetworkTracker) target;
                    // The state is read from the tracker first and then passed back into it.
                    networkStateTracker.updateState(networkStateTracker.readState());
                }
                break;
            case 6: {

                com.bumptech.glide.manager.q_2 connectivityMonitor = (com.bumptech.glide.manager.q_2) target;
                com.bumptech.glide.manager.q_2.g.execute(new com.bumptech.glide.manager.o_2(connectivityMonitor, 2));
                break;
            }
            case 7: {

                final zzaxe adObserver = (zzaxe) target;
                final Handler handler = zzaxe.m;
                adObserver.c();
                break;
            }
            case 8: {
                final zzaze adStateObserver = (zzaze) target;
                final int state = zzaze.p;
                adStateObserver.c(3);
                break;
            }
            case 9:

                ((zzel) target).a.execute(new zzei(this, context));
                break;
            case 10: {

                zzfms screenObserver = (zzfms) target;
                // Only the screen-off and screen-on actions change anything. The observer is
                // called first and its field written after, so during the call the field still
                // holds its old value.
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    screenObserver.a(true, screenObserver.c);
                    screenObserver.b = true;
                    break;
                } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    screenObserver.a(false, screenObserver.c);
                    screenObserver.b = false;
                    break;
                }
                break;
            }
            case 11:

                // Calling equals on the literal tolerates a null action.
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    ((zzdt) target).c(new zzhu());
                }
                break;
            case 12:

                // Sticky broadcasts replayed at registration are skipped, so only later changes
                // are parsed and passed on.
                if (!isInitialStickyBroadcast()) {
                    zzpo audioObserver = (zzpo) target;
                    audioObserver.b(zzpj.c(context, intent, audioObserver.h, audioObserver.g));
                }
                break;
            case 13:

                ((a9) target).g();
                break;
            case 14:

                if (context != null && intent != null) {
                    final String action = intent.getAction();
                    // The hashCode test is only a quick filter; the equals check decides. The
                    // reset also requires the processor to be neither stopped nor paused and the
                    // namespace extra to match its own, so broadcasts meant for other queues are
                    // ignored.
                    if (action != null && action.hashCode() == -1500940653) if (action.equals(
                            "com.tonyodev.fetch2.action.QUEUE_BACKOFF_RESET")) if (!((QueueProcessor) target).stopped &&
                            !((QueueProcessor) target).paused && ((QueueProcessor) target).namespace.equals(intent.getStringExtra(
                            "com.tonyodev.fetch2.extra.NAMESPACE"))) {
                        ((QueueProcessor) target).resetBackoff();
                    }
                }
                break;
            case 15: {

                ConnectionHolder b = (ConnectionHolder) target;
                // n starts at 0, which is the value kept when the service is missing or reading
                // the network info is denied.
                int n = 0;
                // A null manager leaves n at 0, but the store step below is still reached.
                final Object system = context.getSystemService("connectivity");
                final ConnectivityManager connectivityManager = (ConnectivityManager)system;
                if (connectivityManager != null) {
                    NetworkInfo info = null;
                    boolean infoAvailable = true;
                    try {
                        info = connectivityManager.getActiveNetworkInfo();
                    }
                    catch (SecurityException ex) {
                        // Without permission the network type stays unknown
                        infoAvailable = false;
                    }
                    // No network info or a disconnected network gives 1. Types 0, 4 and 5 are
                    // classified by subtype. Type 1 gives 2, type 6 gives 5, type 9 gives 7, and
                    // any other type gives 8.
                    if (!infoAvailable) {
                        n = 0;
                    }
                    else if (info == null || !info.isConnected()) {
                        n = 1;
                    }
                    else if (info.getType() != 0 && info.getType() != 4 && info.getType() != 5) {
                        if (info.getType() == 1) {
                            n = 2;
                        }
                        else if (info.getType() == 6) {
                            n = 5;
                        }
                        else if (info.getType() == 9) {
                            n = 7;
                        }
                        else {
                            n = 8;
                        }
                    }
                    else {
                        // Subtype 13 gives 5. Subtypes 7 and 17 give 4, as do 3 to 6, 8 to 12, 14
                        // and 15. Subtypes 1 and 2 give 3, and 18 gives 2. Subtype 20 gives 9 from
                        // SDK 29 and 0 below it. Anything else gives 6.
                        switch (info.getSubtype()) {
                            default: {
                                n = 6;
                                break;
                            }
                            case 13: {
                                n = 5;
                                break;
                            }
                            case 7:
                            case 17: {
                                n = 4;
                                break;
                            }
                            case 1:
                            case 2: {
                                n = 3;
                                break;
                            }
                            case 20: {
                                if (SystemInfo.sdkInt >= 29) {
                                    n = 9;
                                    break;
                                }
                                n = 0;
                                break;
                            }
                            case 15:
                            case 14:
                            case 12:
                            case 11:
                            case 10:
                            case 9:
                            case 8:
                            case 6:
                            case 5:
                            case 4:
                            case 3: {
                                n = 4;
                                break;
                            }
                            case 18: {
                                n = 2;
                                break;
                            }
                        }
                    }
                }
                // On SDK 31 or later, a result of 5 is not stored directly. A telephony callback
                // built on the holder is registered on the main executor and unregistered at once,
                // and only a RuntimeException stores 5 as the fallback. For example, type 0 with
                // subtype 13 on SDK 33 takes this path.
                if (SystemInfo.sdkInt >= 31 && n == 5) {
                    try {
                        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                        final U4_2 callback = new U4_2(1, b);
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                    }
                    catch (RuntimeException ex2) {
                        ConnectionHolder.updateNetworkType(b, 5);
                    }
                }
                else {
                    // Every other result, and any result below SDK 31, is stored through
                    // updateNetworkType.
                    ConnectionHolder.updateNetworkType(b, n);
                }
                break;
            }
            case 16:

                // Notifies the observer for any broadcast; neither the intent nor the context is
                // read.
                ChangeObserver.notifyChanged((ChangeObserver) target);
                break;
            default:

                // Like kind 12, skips the sticky replay and passes the capabilities parsed from
                // the intent to the watcher.
                if (!isInitialStickyBroadcast()) {
                    CapabilitiesWatcher.onCapabilitiesChanged((CapabilitiesWatcher) target, AudioCapabilitiesParser.fromIntent(context, intent));
                    break;
                }
                break;
        }
    }
}
