package com.lantalia.fbvideodownloader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalia.fbvideodownloader.activities.SplashScreenActivity;
import com.tonyodev.fetch2.fetch.FetchImpl;

import fb.video.downloader.R;

import java.io.File;
import java.util.List;
import java.util.Set;

import r.h.e.e.c;
import r.h.e.f.b;
import r.h.e.f.f;
import r.h.e.f.h;
import r.h.e.f.j;
import r.h.e.f.k;
import r.k.a.a;
import r.k.a.a0;
import r.k.a.b0;
import r.k.a.e;
import r.k.a.e0.g;
import r.k.a.g0.i;
import r.k.a.g0.p_2;
import r.k.a.g0.y_2;
import r.k.a.l;
import r.k.a.m;
import r.k.a.r_2;
import r.k.a.v_2;
import r.k.a.x_2;

import unnamed.n;

/**
 * Foreground service that owns the fetch instance and carries out download commands sent through
 * intent extras.
 */
public class DownloadService extends Service {
    /**
     * Every new download is tagged with this group. Redelivery and action 7 then act on all of
     * them at once with m(groupId, ...).
     */
    private static final int groupId = 423432;
    public final c shutdownReceiver = new c();
    public m fetch = null;
    public boolean attemptedToTerminate = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Counts the commands handled since the last reset. refreshDownloadCount passes a snapshot of
     * this value to j.
     */
    public int downloadCount = 0;

    public final void showForegroundNotification(String text) {
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Launch the activity in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launched_from_notification", true);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with request code
        // 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



        Notification.Builder notification = new Notification.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.short_app_name))
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);

        // From Android O a notification must have a channel, or it is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String title = getString(R.string.short_app_name);

            String description = getString(R.string.downloading);

            String NOTIFICATION_CHANNEL_ID_STR = "SelraLorForFb";
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_STR, title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            NotificationManager manager = q.i.b.e.c(this, NotificationManager.class);

            // If the typed lookup returns null, the service falls back to getSystemService by name
            // and logs the null.
            if (manager == null) {
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                r.a.c.a.a.N("getSystemService using NotificationManager.class is returning null", r.f.d.q.e.a());
            }

            manager.createNotificationChannel(channel);
            notification.setChannelId(channel.getId());

        }
        // Called from onCreate, and again when a stopped service restarts, so the service runs in
        // the foreground.
        startForeground(467232423, notification.build());
    }

    /**
     * Broadcasts the saved path when a download completes. The other download events only recount
     * the downloads.
     */
    public final r_2 fetchListener = new a() {

        @Override
        public void y(@NonNull e download) {
            Intent intent = new Intent("download_successful");
            g downloadInfo = (g) download;
            intent.putExtra("video_path", downloadInfo.d_2);
            q.r.a.d.a(getApplicationContext()).c(intent);

            // Starts the connection built by r.h.e.d.e for the finished file.
            new r.h.e.d.e(downloadInfo.d_2, getApplicationContext(), new r.h.e.f.a(this)).a.connect();
        }

        @Override
        public void o(@NonNull e download) {
            refreshDownloadCount();

        }

        @Override
        public void e(@NonNull e download, @NonNull l error, @Nullable Throwable throwable) {
            refreshDownloadCount();
        }

        @Override
        public void v(@NonNull e download) {
            refreshDownloadCount();
        }

        @Override
        public void u(@NonNull e download) {
            refreshDownloadCount();
        }
    };

    public final void refreshDownloadCount() {
        int count = this.downloadCount;
        m fetchCurr = this.fetch;
        if (fetchCurr != null) {
            // The check runs on the fetch handler under the b_3 lock, so it is ordered with the
            // other queued fetch work.
            j countCheck = new j(this, count);
            FetchImpl fetchImpl = (FetchImpl) fetchCurr;
            synchronized (fetchImpl.b_3) {
                fetchImpl.g_2.b(new p_2(fetchImpl, true, countCheck));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification(getString(R.string.downloading));
        // The listener is attached right after fetch is created, so no events are missed.
        this.fetch = m.a_3.a();
        r_2 listener = this.fetchListener;
        ((FetchImpl) this.fetch).b(listener);

        // Resets the state that onDestroy left behind.
        attemptedToTerminate = false;
        downloadCount = 0;

        IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_REBOOT);
        filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
        filter.addAction("com.htc.intent.action.QUICKBOOT_POWEROFF");
        filter.addAction("com.htc.intent.action.QUICKBOOT_REBOOT");

        this.registerReceiver(shutdownReceiver, filter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // fetch is null only after onDestroy has run on this same instance. In that case fetch is
        // rebuilt and the listener is attached again.
        if (fetch == null) {
            r.a.c.a.a.N("fetch is null inside onStartCommand", r.f.d.q.e.a());
            this.fetch = m.a_3.a();
            FetchImpl fetchImpl = (FetchImpl) this.fetch;
            Set listeners;
            synchronized (fetchImpl.b_3) {
                r.k.a.g0.a listenerCoordinator = fetchImpl.i;
                synchronized (listenerCoordinator.b_3) {
                    listeners = u.g.g.s(listenerCoordinator.b_3);
                }
            }
            // If listeners are already registered, fetchListener is passed to j. Otherwise it is
            // passed to b.
            if (listeners.size() != 0) {
                r.a.c.a.a.N("fetch listeners are not 0", r.f.d.q.e.a());
                r_2 listener = this.fetchListener;
                ((FetchImpl) this.fetch).j(listener);
            } else {
                m fetchCurr = fetch;
                r_2 listener = this.fetchListener;
                ((FetchImpl) fetchCurr).b(listener);
            }
            // The foreground notification and state are restored because onDestroy set this flag.
            if(attemptedToTerminate) {
                attemptedToTerminate = false;
                downloadCount = 0;
                r.f.d.q.e.a().b(new Exception("Attempted to terminate before."));
                showForegroundNotification(getString(R.string.downloading));
                IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                filter.addAction(Intent.ACTION_REBOOT);
                filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
                filter.addAction("com.htc.intent.action.QUICKBOOT_POWEROFF");
                filter.addAction("com.htc.intent.action.QUICKBOOT_REBOOT");
                try {
                    unregisterReceiver(shutdownReceiver);
                } catch (Exception e) {
                    r.f.d.q.e.a().b(e);
                    try {
                        this.registerReceiver(shutdownReceiver, filter);
                    } catch (Exception exception) {
                        r.f.d.q.e.a().b(exception);
                    }
                }

            } else {
                r.a.c.a.a.N("fetch is null but attemptedToTerminate is false", r.f.d.q.e.a());
            }
        }

        // After a redelivered or retried start, the intent cannot be relied on, so the whole group
        // is sent to m instead.
        if (flags == Service.START_FLAG_REDELIVERY || flags == Service.START_FLAG_RETRY) {
            ++downloadCount;

            m fetchCurr = this.fetch;
            b listener = new b(this);
            k errorListener = new k(this);
            ((FetchImpl) fetchCurr).m(groupId, listener, errorListener);
            return START_STICKY;
        }

        // A null intent without these flags cannot be handled. The service only recounts and stays
        // sticky.
        if (intent == null) {
            r.f.d.q.e.a().b(new Exception("Intent is null in DownloadService while flag is redelivery"));
            refreshDownloadCount();
            return START_STICKY;
        }

        final int actionType = intent.getIntExtra("action_type", -1);

        // Intents without an action type are ignored and are not counted.
        if (actionType == -1) {
            return START_STICKY;
        }

        // Counted before the switch, so every branch, including errors, sees the increment when it
        // recounts.
        ++downloadCount;

        switch (actionType) {
            case 1: {
                m fetchCurr = fetch;
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                r.h.e.f.l listener = new r.h.e.f.l(this);
                k errorListener = new k(this);
                ((FetchImpl) fetchCurr).k(singleDownloadId, listener, errorListener);
                break;
            }
            case 3: {
                m fetchCurr = fetch;
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                h listener = new h(this);
                k errorListener = new k(this);
                ((FetchImpl) fetchCurr).n(s.a.q.a.w(singleDownloadId), new y_2<>(listener, errorListener), errorListener);
                break;
            }
            case 4: {
                m fetchCurr = fetch;
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                r.h.e.f.n listener = new r.h.e.f.n(this);
                k errorListener = new k(this);
                ((FetchImpl) fetchCurr).m(singleDownloadId, listener, errorListener);
                break;
            }
            case 5: {
                m fetchCurr = fetch;
                int singleDownloadId = intent.getIntExtra("single_download_id", -1);
                r.h.e.f.d listener = new r.h.e.f.d(this);
                ((FetchImpl) fetchCurr).e(singleDownloadId, listener);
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
                    r.f.d.q.e.a().b(new Exception(message));
                    refreshDownloadCount();
                    // Two recounts are made here. Do not merge them without checking how j uses
                    // the count.
                    refreshDownloadCount();
                    break;
                }

                File file;
                try {
                    // Files go into a fixed folder under external storage. mkdir creates only that
                    // one level.
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "fb.video.downloader");
                    if (!file.exists()) {
                        file.mkdir();
                    }

                } catch (Exception e) {
                    // Could not prepare the download directory.
                    r.f.d.q.e.a().b(e);
                    refreshDownloadCount();
                    break;
                }

                // The name is the current time in milliseconds, for example 1700000000000.mp4. Two
                // downloads started in the same millisecond would get the same path.
                final String fileName = System.currentTimeMillis() + ".mp4";
                final String filePath = file.getPath() + File.separator + fileName;
                b0 request = new a0(url, filePath);
                request.e(x_2.HIGH);
                request.d(v_2.ALL);
                // Sets the value 10 through b on the request.
                request.b(10);
                request.b_3 = groupId;
                // A desktop browser user agent is sent with the request, and WebView cookies are
                // added below.
                request.c.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");

                // Flushing first makes sure recent WebView cookies are written before they are
                // read for this URL.
                CookieManager.getInstance().flush();
                CookieManager.getInstance().setAcceptCookie(true);
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null && !cookies.isEmpty()) {
                    request.c.put("Cookie", cookies);
                }
                request.c(r.k.a.j.UPDATE_ACCORDINGLY);
                m fetchCurr = this.fetch;
                r.h.e.f.e requestListener = r.h.e.f.e.a;
                f onSuccess = new f(this);
                FetchImpl fetchImpl = (FetchImpl) fetchCurr;
                List requests = s.a.q.a.w(request);
                i callback = new i<>(fetchImpl, onSuccess, requestListener);
                // Enqueued under the fetch lock, in the same way as the other fetch operations.
                synchronized (fetchImpl.b_3) {
                    fetchImpl.g_2.b(new r.k.a.g0.j(fetchImpl, requests, callback, onSuccess));
                }
                break;
            }
            case 7: {
                m fetchCurr = this.fetch;
                r.h.e.f.g listener = new r.h.e.f.g(this);
                k errorListener = new k(this);
                ((FetchImpl) fetchCurr).m(groupId, listener, errorListener);
                break;
            }
            default: {
                r.f.d.q.e.a().b(new Exception("Service actionType is not matched"));
                refreshDownloadCount();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            FetchImpl fetchCurr = (FetchImpl) this.fetch;
            synchronized (fetchCurr.b_3) {
                // Queued before the listener is removed and fetch is set to null. Any exception is
                // only logged.
                fetchCurr.g_2.b(new n(0, fetchCurr));
            }

            m fetch = this.fetch;
            r_2 listener = this.fetchListener;
            ((FetchImpl) fetch).j(listener);
            this.fetch = null;

            unregisterReceiver(shutdownReceiver);
        } catch (Exception e) {
            r.f.d.q.e.a().b(e);

        }
        // Tells onStartCommand that this instance was torn down, if the system calls it again.
        attemptedToTerminate = true;
        downloadCount = 0;
        super.onDestroy();
    }


}
