package app.webview;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The browser's connectivity re-check: probes url off the main thread and hands true (answered)
 * or false to a WebViewReloadCallback on the main thread, once (check) or every 2 s until
 * disposed (observe).
 */
public final class ConnectivityProbe implements Runnable {
    /** The address the browser probes; a setting, so tests point it at this machine. */
    public static String checkUrl = "https://m.facebook.com/";
    /**
     * A single thread serves every probe, so probes run one at a time and a slow probe delays the
     * others.
     */
    private static final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor();
    public String url;
    public WebViewReloadCallback callback;
    public long interval;
    /**
     * Volatile because it is set on the main thread but read on the probe thread and in the posted
     * block.
     */
    public volatile boolean disposed;

    /**
     * This instance only holds the URL. check and observe start new instances, and it is those
     * returned instances that dispose stops.
     */
    public static ConnectivityProbe create() {
        ConnectivityProbe probe = new ConnectivityProbe();
        probe.url = checkUrl;
        return probe;
    }

    public final ConnectivityProbe check(WebViewReloadCallback callback) {
        return start(callback, 0L);
    }

    public final ConnectivityProbe observe(WebViewReloadCallback callback) {
        return start(callback, 2000L);
    }

    private ConnectivityProbe start(WebViewReloadCallback callback, long interval) {
        // A new task per start, so dispose must be called on the returned task, not on this one.
        ConnectivityProbe task = new ConnectivityProbe();
        task.url = this.url;
        task.callback = callback;
        task.interval = interval;
        io.execute(task);
        return task;
    }

    public final void dispose() {
        this.disposed = true;
    }

    @Override
    public final void run() {
        boolean online;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            // A probe gives up after 2 s to connect and 2 s to read, so about 4 s at most beyond
            // name lookup.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            // Any HTTP status, even an error status, counts as online. Only a thrown exception,
            // such as a timeout or a refused connection, gives false.
            online = connection.getResponseCode() > 0;
            connection.disconnect();
        } catch (Exception e) {
            online = false;
        }
        final boolean result = online;
        // disposed is checked when the posted block runs, so a result posted before dispose is
        // still dropped if dispose comes first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!this.disposed) {
                this.callback.onResult(result);
            }
        });
        // The next probe starts 2 s after this one ends, not at a fixed rate. Once disposed, no
        // further probe is scheduled.
        if (this.interval > 0 && !this.disposed) {
            io.schedule(this, this.interval, TimeUnit.MILLISECONDS);
        }
    }
}
