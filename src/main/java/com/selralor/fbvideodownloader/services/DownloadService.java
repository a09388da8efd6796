/*
 * Runs downloads as a foreground service driven by start intents whose integer extra action_type
 * picks a fetch operation: resume or retry one download, resume or retry a group, enqueue a new
 * video URL, or resume every download tagged with groupId. onCreate shows the ongoing
 * notification, obtains fetch, attaches fetchListener and registers the shutdown receiver, and
 * onDestroy undoes these and sets attemptedToTerminate. Each fetch call gets RecountCallback
 * objects built on this service, and error paths call refreshDownloadCount, which hands
 * commandCount to an IdleCheckCallback. When a command finds fetch null, onStartCommand obtains it
 * again before dispatching.
 */
package com.selralor.fbvideodownloader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.webkit.CookieManager;

import androidx.core.content.ContextCompat;

import app.browser.DownloadEventListener;
import app.crash.ErrorReporter;
import app.util.AppHelper;
import logging.Logger;
import storage.AppStorage;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.SplashScreenActivity;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.fetch.FetchImpl;

import java.io.File;
import java.util.Set;

public class DownloadService extends Service {
    /**
     * Every new download is tagged with this group. Redelivery and action 7 then act on all of
     * them at once with resumeGroup(groupId, ...).
     */
    private static final int groupId = 423432;
    /**
     * Registered in onCreate for shutdown and reboot broadcasts and unregistered in onDestroy;
     * onStartCommand reuses this same instance when it restores a destroyed service.
     */
    public final ShutdownReceiver shutdownReceiver = new ShutdownReceiver();
    /**
     * Null until onCreate and again after onDestroy; onStartCommand obtains it again when it is
     * null, since every case below calls it.
     */
    public FetchImpl fetch = null;
    /**
     * Set only by onDestroy and cleared in onCreate or when onStartCommand restores the service,
     * so it tells onStartCommand whether a null fetch follows an onDestroy.
     */
    public boolean attemptedToTerminate = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface, so clients reach the service only through start intents.
        return null;
    }
    /**
     * Counts the commands handled since the last reset. refreshDownloadCount passes a snapshot of
     * this value to IdleCheckCallback.
     */
    public int commandCount = 0;

    /**
     * Promotes the service to the foreground with a notification showing text; a repeated call
     * reuses the same notification id, so the shown notification is replaced rather than added.
     * Tapping it opens SplashScreenActivity with the launched_from_notification extra set.
     */
    public final void showForegroundNotification(String text) {
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Launch the activity in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launched_from_notification", true);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with request code
        // 0. From API 31 a PendingIntent must say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        // setOnlyAlertOnce keeps later updates of this notification from sounding or vibrating
        // again.
        Notification.Builder notification = new Notification.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.short_app_name))
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String title = getString(R.string.short_app_name);

            String description = getString(R.string.downloading);

            String NOTIFICATION_CHANNEL_ID_STR = "SelraLorForFb";
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every call.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_STR, title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationManager manager = ContextCompat.getSystemService(this, NotificationManager.class);

            // Falls back to the platform lookup by service name when the compat lookup returns
            // null, and logs it so such devices show up in reports.
            if (manager == null) {
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Logger.logError("getSystemService using NotificationManager.class is returning null", ErrorReporter.getInstance());
            }

            manager.createNotificationChannel(channel);
            notification.setChannelId(channel.getId());

        }
        // startForeground needs a non-zero id; using one fixed id makes each call update the same
        // notification.
        startForeground(467232423, notification.build());
    }

    /**
     * Receives fetch events with this service passed in; it is attached in onCreate or when
     * onStartCommand obtains fetch again, and detached in onDestroy.
     */
    public final FetchListener fetchListener = new DownloadEventListener(this, 1);

    /**
     * Reads commandCount before the asynchronous query, so IdleCheckCallback receives the count as
     * it stood when the check was asked for; with fetch null nothing is queued.
     */
    public final void refreshDownloadCount() {
        int count = this.commandCount;
        if (fetch != null) {
            // The check is queued on the main thread like every fetch command, so it is ordered
            // with the other queued fetch work.
            IdleCheckCallback countCheck = new IdleCheckCallback(this, count);
            fetch.hasActiveDownloads(true, countCheck);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification(getString(R.string.downloading));
        this.fetch = AppHelper.getFetch(this);
        // Attached before any command is handled, since onStartCommand runs only after onCreate
        // returns.
        fetch.addListener(fetchListener);

        attemptedToTerminate = false;
        commandCount = 0;

        // Besides the platform shutdown and reboot actions, the filter lists vendor quick-boot
        // actions by their literal names, as these have no framework constants.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_REBOOT);
        filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
        filter.addAction("com.htc.intent.action.QUICKBOOT_POWEROFF");
        filter.addAction("com.htc.intent.action.QUICKBOOT_REBOOT");

        // From API 34 a receiver of other apps' broadcasts (the HTC actions) must be registered as
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(shutdownReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(shutdownReceiver, filter);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // fetch is null here only if onDestroy ran on this instance or AppHelper.getFetch returned
        // null; it is obtained again so the cases below can call it.
        if (fetch == null) {
            Logger.logError("fetch is null inside onStartCommand", ErrorReporter.getInstance());
            this.fetch = AppHelper.getFetch(this);
            Set listeners = fetch.getListenerSet();
            // fetchListener is added either way; other listeners already registered are only
            // logged.
            if (listeners.size() != 0) {
                Logger.logError("fetch listeners are not 0", ErrorReporter.getInstance());
                fetch.addListener(fetchListener);
            } else {
                fetch.addListener(fetchListener);
            }
            // attemptedToTerminate true means onDestroy has run on this instance, so the setup it
            // undid is redone here: counters, notification and the shutdown receiver.
            if(attemptedToTerminate) {
                attemptedToTerminate = false;
                commandCount = 0;
                ErrorReporter.getInstance().recordException(new Exception("Attempted to terminate before."));
                showForegroundNotification(getString(R.string.downloading));
                IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                filter.addAction(Intent.ACTION_REBOOT);
                filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
                filter.addAction("com.htc.intent.action.QUICKBOOT_POWEROFF");
                filter.addAction("com.htc.intent.action.QUICKBOOT_REBOOT");
                // Registration is redone only in the catch branch, which runs when
                // unregisterReceiver throws, as it does for a receiver that is not registered.
                try {
                    unregisterReceiver(shutdownReceiver);
                } catch (Exception e) {
                    ErrorReporter.getInstance().recordException(e);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            this.registerReceiver(shutdownReceiver, filter, Context.RECEIVER_EXPORTED);
                        } else {
                            this.registerReceiver(shutdownReceiver, filter);
                        }
                    } catch (Exception exception) {
                        ErrorReporter.getInstance().recordException(exception);
                    }
                }

            } else {
                Logger.logError("fetch is null but attemptedToTerminate is false", ErrorReporter.getInstance());
            }
        }

        // After a redelivered or retried start, the intent cannot be relied on, so the whole group
        // is resumed instead.
        if (flags == Service.START_FLAG_REDELIVERY || flags == Service.START_FLAG_RETRY) {
            // Counted like a regular command even though the intent's action is not read.
            ++commandCount;

            RecountCallback listener = new RecountCallback(this);
            RecountCallback errorListener = new RecountCallback(this);
            fetch.resumeGroup(groupId, listener, errorListener);
            // START_STICKY here means a later kill restarts the service with a null intent instead
            // of redelivering this one.
            return START_STICKY;
        }

        // A sticky restart arrives with a null intent and flags 0, so it lands here; only a
        // recount is queued.
        if (intent == null) {
            ErrorReporter.getInstance().recordException(new Exception("Intent is null in DownloadService while flag is redelivery"));
            refreshDownloadCount();
            return START_STICKY;
        }

        final int actionType = intent.getIntExtra("action_type", -1);

        // An intent without action_type is neither counted nor recounted, and the service stays
        // sticky.
        if (actionType == -1) {
            return START_STICKY;
        }

        // Counted for every action value, including unmatched ones handled by the default case.
        ++commandCount;

        switch (actionType) {
            case 1: {
                // A missing extra yields -1, which is passed to fetch unchanged.
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                RecountCallback listener = new RecountCallback(this);
                RecountCallback errorListener = new RecountCallback(this);
                fetch.resume(singleDownloadId, listener, errorListener);
                break;
            }
            case 3: {
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                RecountCallback listener = new RecountCallback(this);
                RecountCallback errorListener = new RecountCallback(this);
                fetch.retry(singleDownloadId, listener, errorListener);
                break;
            }
            case 4: {
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                RecountCallback listener = new RecountCallback(this);
                RecountCallback errorListener = new RecountCallback(this);
                // Here the extra is used as a group id, while case 7 resumes the fixed groupId.
                fetch.resumeGroup(singleDownloadId, listener, errorListener);
                break;
            }
            case 5: {
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                RecountCallback listener = new RecountCallback(this);
                // retryGroup takes a single callback, so only one RecountCallback is made.
                fetch.retryGroup(singleDownloadId, listener);
                break;
            }
            case 6: {
                // This is a fresh download
                String url = intent.getStringExtra("video_url");
                if (url == null || url.isEmpty()) {
                    // No download URL was found.
                    String callerInfo = intent.getStringExtra("caller_info");
                    String message;
                    if (callerInfo == null || callerInfo.isEmpty()) {
                        message = "Download URL is empty ";
                    } else {
                        message = "Download URL is empty " + callerInfo;
                    }
                    ErrorReporter.getInstance().recordException(new Exception(message));
                    refreshDownloadCount();
                    // Two recounts are made here. Do not merge them without checking how
                    // IdleCheckCallback uses the count.
                    refreshDownloadCount();
                    break;
                }

                File file;
                try {
                    // Files go into the app's download folder, which AppHelper.prepareStorageDir
                    // creates when it is missing.
                    file = AppStorage.storageDir;
                    // storageDir is only checked for existence; any exception while reading or
                    // preparing it ends this command after one recount.
                    if (!file.exists()) {
                        AppHelper.prepareStorageDir();
                    }

                } catch (Exception e) {
                    // Could not prepare the download directory.
                    ErrorReporter.getInstance().recordException(e);
                    refreshDownloadCount();
                    break;
                }

                // The name is the current time in milliseconds, for example 1234567890123.mp4; two
                // requests in the same millisecond get the same path.
                final String fileName = System.currentTimeMillis() + ".mp4";
                final String filePath = file.getPath() + File.separator + fileName;
                Request request = new Request(url, filePath);
                request.priority = Priority.HIGH;
                request.networkType = NetworkType.ALL;
                // A failed transfer is tried again up to 10 times before it ends FAILED.
                request.autoRetryMaxAttempts = 10;
                request.groupId = groupId;
                // The same User-Agent string is sent with every new download.
                request.headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");

                // The WebView cookie store is asked for this URL's cookies, and any found are sent
                // with the request, so the download carries the browser session's cookies.
                CookieManager.getInstance().flush();
                CookieManager.getInstance().setAcceptCookie(true);
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null && !cookies.isEmpty()) {
                    request.headers.put("Cookie", cookies);
                }
                request.enqueueAction = EnqueueAction.UPDATE_ACCORDINGLY;
                // Both callbacks are RecountCallback, so success and failure lead to the same
                // handling.
                RecountCallback onError = new RecountCallback(this);
                RecountCallback onSuccess = new RecountCallback(this);
                // Enqueued on the main thread, in the same way as the other fetch operations.
                fetch.enqueue(request, onSuccess, onError);
                break;
            }
            case 7: {
                RecountCallback listener = new RecountCallback(this);
                RecountCallback errorListener = new RecountCallback(this);
                fetch.resumeGroup(groupId, listener, errorListener);
                break;
            }
            // Unknown action values are reported and recounted, and still return
            // START_REDELIVER_INTENT below.
            default: {
                ErrorReporter.getInstance().recordException(new Exception("Service actionType is not matched"));
                refreshDownloadCount();
            }
        }
        // A command is redelivered after the process dies, which resumes the group (see above).
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // An exception from an earlier call skips the rest of this block; attemptedToTerminate and
        // commandCount below are set either way.
        try {
            // Any exception is only logged.
            fetch.removeListener(fetchListener);
            this.fetch = null;

            unregisterReceiver(shutdownReceiver);
        } catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);

        }
        // Marks the instance as destroyed so onStartCommand, on finding fetch null, redoes the
        // setup.
        attemptedToTerminate = true;
        commandCount = 0;
        super.onDestroy();
    }


}
