/*
 * Every command posts its work to the main looper, so after construction the records map and the
 * transfer map change only there, while the single worker thread runs each HTTP call and posts its
 * steps back. Unlike Fetch2, which keeps its records in a database and resumes from the bytes
 * already on disk, this class restarts each queued download from the first byte, so a resumed or
 * retried download loses its earlier progress.
 */
package com.tonyodev.fetch2.fetch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Func;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.database.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stands in for Fetch2's FetchImpl (the download library is not served). Downloads go through the
 * configured OkHttp client, one at a time, on a worker thread. Commands, their Func results and
 * the listener events run on the main thread. The records are kept as a JSON array in
 * files/_fetchData/<namespace>.json, so past downloads survive a restart; a download that was
 * running when the process ended comes back PAUSED.
 */
public class FetchImpl implements Fetch {
    public volatile boolean closed;
    public final FetchConfiguration configuration;

    private final File recordsFile;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final Map<Integer, Transfer> transfers = new HashMap<>();
    private final Set<FetchListener> listeners = new LinkedHashSet<>();

    public FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.recordsFile = new File(configuration.appContext.getFilesDir(), "_fetchData/" + configuration.namespace + ".json");
        load();
    }

    public FetchImpl addListener(FetchListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        return this;
    }

    public FetchImpl removeListener(FetchListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        return this;
    }

    public Set<FetchListener> getListenerSet() {
        synchronized (listeners) {
            return new LinkedHashSet<>(listeners);
        }
    }

    /**
     * The error callback is never called, whereas Fetch2 reports a failed enqueue through it; any
     * known download other than a completed one whose file exists gets a new record and starts
     * again.
     */
    public FetchImpl enqueue(Request request, Func<Request> func, Func<Error> func2) {
        uiHandler.post(() -> {
            DownloadInfo existing = downloads.get(request.id);
            // UPDATE_ACCORDINGLY: a completed download whose file is still there is kept as it is.
            if (existing != null && existing.status == Status.COMPLETED && new File(existing.filePath).exists()) {
                call(func, request);
                return;
            }
            if (existing != null) {
                stop(existing);
            }
            DownloadInfo download = new DownloadInfo();
            download.id = request.id;
            download.url = request.url;
            download.filePath = request.file;
            download.group = request.groupId;
            download.headers.putAll(request.headers);
            download.autoRetryMaxAttempts = request.autoRetryMaxAttempts;
            download.time = System.currentTimeMillis();
            downloads.put(download.id, download);
            notifyListeners(listener -> listener.onAdded(download));
            queue(download);
            call(func, request);
        });
        return this;
    }

    /**
     * Ids without a record are skipped and the error callback is never called; only QUEUED or
     * DOWNLOADING records become PAUSED.
     */
    public FetchImpl pause(List<Integer> ids, Func<List<DownloadInfo>> func, Func<Error> func2) {
        uiHandler.post(() -> {
            List<DownloadInfo> paused = new ArrayList<>();
            for (DownloadInfo download : find(ids)) {
                if (download.status == Status.QUEUED || download.status == Status.DOWNLOADING) {
                    stop(download);
                    download.status = Status.PAUSED;
                    save();
                    notifyListeners(listener -> listener.onPaused(download));
                    paused.add(download);
                }
            }
            call(func, paused);
        });
        return this;
    }

    public FetchImpl resume(int id, Func<DownloadInfo> func, Func<Error> func2) {
        uiHandler.post(() -> {
            DownloadInfo download = downloads.get(id);
            if (download == null) {
                call(func2, Error.DOWNLOAD_NOT_FOUND);
                return;
            }
            resume(download);
            call(func, download);
        });
        return this;
    }

    public FetchImpl resumeGroup(int groupId, Func<List<DownloadInfo>> func, Func<Error> func2) {
        uiHandler.post(() -> {
            List<DownloadInfo> group = group(groupId);
            for (DownloadInfo download : group) {
                resume(download);
            }
            call(func, group);
        });
        return this;
    }

    public FetchImpl retry(int id, Func<DownloadInfo> func, Func<Error> func2) {
        uiHandler.post(() -> {
            DownloadInfo download = downloads.get(id);
            if (download == null) {
                call(func2, Error.DOWNLOAD_NOT_FOUND);
                return;
            }
            retry(download);
            call(func, download);
        });
        return this;
    }

    public FetchImpl retryGroup(int groupId, Func<List<DownloadInfo>> func) {
        uiHandler.post(() -> {
            List<DownloadInfo> group = group(groupId);
            for (DownloadInfo download : group) {
                retry(download);
            }
            call(func, group);
        });
        return this;
    }

    /** Drops the records and their files. */
    public FetchImpl delete(List<Integer> ids, Func<List<DownloadInfo>> func) {
        uiHandler.post(() -> {
            List<DownloadInfo> deleted = find(ids);
            for (DownloadInfo download : deleted) {
                drop(download, Status.DELETED);
                new File(download.filePath).delete();
                notifyListeners(listener -> listener.onDeleted(download));
            }
            call(func, deleted);
        });
        return this;
    }

    /** Drops the record and keeps its file. */
    public FetchImpl remove(int id) {
        uiHandler.post(() -> {
            for (DownloadInfo download : find(Collections.singletonList(id))) {
                drop(download, Status.REMOVED);
                notifyListeners(listener -> listener.onRemoved(download));
            }
        });
        return this;
    }

    public FetchImpl renameCompletedDownloadFile(int id, String newFileName, Func<DownloadInfo> func, Func<Error> func2) {
        uiHandler.post(() -> {
            DownloadInfo download = downloads.get(id);
            File target = new File(newFileName);
            if (download == null || download.status != Status.COMPLETED || target.exists()
                    || !new File(download.filePath).renameTo(target)) {
                call(func2, Error.FAILED_TO_RENAME_FILE);
                return;
            }
            download.filePath = newFileName;
            save();
            call(func, download);
        });
        return this;
    }

    public FetchImpl getDownloadsInGroup(int groupId, Func<List<DownloadInfo>> func) {
        uiHandler.post(() -> call(func, group(groupId)));
        return this;
    }

    public FetchImpl hasActiveDownloads(boolean includeAddedDownloads, Func<Boolean> func) {
        uiHandler.post(() -> {
            boolean active = false;
            for (DownloadInfo download : downloads.values()) {
                active |= download.status == Status.QUEUED || download.status == Status.DOWNLOADING
                        || (includeAddedDownloads && download.status == Status.ADDED);
            }
            call(func, active);
        });
        return this;
    }

    public void close() {
        closed = true;
        uiHandler.post(() -> {
            for (Transfer transfer : transfers.values()) {
                transfer.cancel();
            }
            transfers.clear();
        });
        executor.shutdown();
    }

    private void resume(DownloadInfo download) {
        if (download.status == Status.PAUSED || download.status == Status.ADDED) {
            queue(download);
            notifyListeners(listener -> listener.onResumed(download));
        }
    }

    private void retry(DownloadInfo download) {
        if (download.status == Status.FAILED || download.status == Status.CANCELLED) {
            download.autoRetryAttempts = 0;
            queue(download);
        }
    }

    // The file exists from the moment a download is queued, as in Fetch2 (createFileOnEnqueue).
    private void queue(DownloadInfo download) {
        File file = new File(download.filePath);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            // The transfer writes the same file, so it ends as an error the listeners hear of.
        }
        Transfer transfer = new Transfer(download.id, download.url, download.filePath, new HashMap<>(download.headers));
        transfers.put(download.id, transfer);
        download.status = Status.QUEUED;
        download.error = Error.NONE;
        save();
        // waitingOnNetwork is always false: the request's NetworkType is never copied or checked,
        // unlike Fetch2, which holds a download until an allowed network is up.
        notifyListeners(listener -> listener.onQueued(download, false));
        executor.execute(() -> transfer(transfer));
    }

    private void stop(DownloadInfo download) {
        Transfer transfer = transfers.remove(download.id);
        if (transfer != null) {
            transfer.cancel();
        }
    }

    private void drop(DownloadInfo download, Status status) {
        stop(download);
        downloads.remove(download.id);
        download.status = status;
        save();
    }

    // Worker thread: the file is written from the first byte; every step is handed to the main thread.
    private void transfer(Transfer transfer) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(transfer.url);
        for (Map.Entry<String, String> header : transfer.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        transfer.call = configuration.client.newCall(builder.build());
        if (transfer.cancelled) {
            return;
        }
        uiHandler.post(() -> started(transfer));
        try (Response response = transfer.call.execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            File file = new File(transfer.file);
            long done = 0L;
            long start = SystemClock.elapsedRealtime();
            long reported = start;
            // FileOutputStream truncates the file, so each attempt rewrites it from byte zero
            // instead of appending after a Range request as Fetch2 does.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1 && !transfer.cancelled) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = SystemClock.elapsedRealtime();
                    // The 500 ms progress interval is fixed here; Fetch2 reads it from its
                    // configuration. For example, 2,000,000 bytes after 1,000 ms give 2,000,000
                    // bytes per second, and with a total of 10,000,000 the eta is 8,000,000 * 1000
                    // / 2,000,000 = 4,000 ms.
                    if (now - reported >= 500L) {
                        reported = now;
                        long bytesPerSecond = done * 1000L / Math.max(1L, now - start);
                        long eta = total > 0L && bytesPerSecond > 0L ? (total - done) * 1000L / bytesPerSecond : -1L;
                        long downloaded = done;
                        uiHandler.post(() -> progress(transfer, downloaded, total, eta, bytesPerSecond));
                    }
                }
            }
            long downloaded = done;
            uiHandler.post(() -> completed(transfer, downloaded));
        } catch (IOException | RuntimeException e) {
            // Only two error kinds arise: REQUEST_NOT_SUCCESSFUL for a status outside 200 to 299
            // and UNKNOWN for anything else, where Fetch2 tells many more apart, such as
            // connection and storage errors.
            Error error = e instanceof HttpStatusException ? Error.REQUEST_NOT_SUCCESSFUL : Error.UNKNOWN;
            uiHandler.post(() -> failed(transfer, error, e));
        }
    }

    private DownloadInfo current(Transfer transfer) {
        return transfers.get(transfer.id) == transfer ? downloads.get(transfer.id) : null;
    }

    private void started(Transfer transfer) {
        DownloadInfo download = current(transfer);
        if (download != null) {
            download.status = Status.DOWNLOADING;
            // No download blocks are reported: the list is always empty and the count is 1, since
            // each download here is one sequential stream.
            notifyListeners(listener -> listener.onStarted(download, Collections.emptyList(), 1));
        }
    }

    private void progress(Transfer transfer, long downloaded, long total, long eta, long bytesPerSecond) {
        DownloadInfo download = current(transfer);
        if (download != null && download.status == Status.DOWNLOADING) {
            download.downloaded = downloaded;
            download.total = total;
            notifyListeners(listener -> listener.onProgress(download, eta, bytesPerSecond));
        }
    }

    private void completed(Transfer transfer, long downloaded) {
        DownloadInfo download = current(transfer);
        if (download != null && !transfer.cancelled) {
            transfers.remove(transfer.id);
            download.downloaded = downloaded;
            download.total = downloaded;
            download.status = Status.COMPLETED;
            save();
            notifyListeners(listener -> listener.onCompleted(download));
        }
    }

    private void failed(Transfer transfer, Error error, Throwable throwable) {
        DownloadInfo download = current(transfer);
        if (download == null || transfer.cancelled) {
            return;
        }
        transfers.remove(transfer.id);
        if (download.autoRetryAttempts < download.autoRetryMaxAttempts) {
            download.autoRetryAttempts++;
            queue(download);
            return;
        }
        download.status = Status.FAILED;
        download.error = error;
        save();
        notifyListeners(listener -> listener.onError(download, error, throwable));
    }

    private void notifyListeners(Consumer<FetchListener> event) {
        for (FetchListener listener : getListenerSet()) {
            event.accept(listener);
        }
    }

    private List<DownloadInfo> find(List<Integer> ids) {
        List<DownloadInfo> found = new ArrayList<>();
        for (Integer id : ids) {
            DownloadInfo download = downloads.get(id);
            if (download != null) {
                found.add(download);
            }
        }
        return found;
    }

    private List<DownloadInfo> group(int groupId) {
        List<DownloadInfo> found = new ArrayList<>();
        for (DownloadInfo download : downloads.values()) {
            if (download.group == groupId) {
                found.add(download);
            }
        }
        return found;
    }

    private static <R> void call(Func<R> func, R result) {
        if (func != null) {
            func.onResult(result);
        }
    }

    private void load() {
        if (!recordsFile.exists()) {
            return;
        }
        try {
            JSONArray records = new JSONArray(new String(Files.readAllBytes(recordsFile.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                DownloadInfo download = new DownloadInfo();
                download.id = record.getInt("id");
                download.url = record.getString("url");
                download.filePath = record.getString("filePath");
                download.group = record.getInt("group");
                download.downloaded = record.getLong("downloaded");
                download.total = record.getLong("total");
                download.status = Status.valueOf(record.getString("status"));
                download.error = Error.valueOf(record.getString("error"));
                download.time = record.getLong("time");
                download.autoRetryMaxAttempts = record.getInt("autoRetryMaxAttempts");
                JSONObject headers = record.getJSONObject("headers");
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    download.headers.put(key, headers.getString(key));
                }
                // Nothing runs yet in a new process.
                if (download.status == Status.QUEUED || download.status == Status.DOWNLOADING) {
                    download.status = Status.PAUSED;
                }
                downloads.put(download.id, download);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable download records " + recordsFile, e);
        }
    }

    private void save() {
        try {
            JSONArray records = new JSONArray();
            for (DownloadInfo download : downloads.values()) {
                records.put(new JSONObject()
                        .put("id", download.id)
                        .put("url", download.url)
                        .put("filePath", download.filePath)
                        .put("group", download.group)
                        .put("downloaded", download.downloaded)
                        .put("total", download.total)
                        .put("status", download.status.name())
                        .put("error", download.error.name())
                        .put("time", download.time)
                        .put("autoRetryMaxAttempts", download.autoRetryMaxAttempts)
                        .put("headers", new JSONObject(download.headers)));
            }
            recordsFile.getParentFile().mkdirs();
            Files.write(recordsFile.toPath(), records.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot write download records " + recordsFile, e);
        }
    }

    private static final class Transfer {
        final int id;
        final String url;
        final String file;
        final Map<String, String> headers;
        volatile Call call;
        volatile boolean cancelled;

        Transfer(int id, String url, String file, Map<String, String> headers) {
            this.id = id;
            this.url = url;
            this.file = file;
            this.headers = headers;
        }

        // The flag is set before the call is read; transfer() sets the call before reading the flag.
        void cancel() {
            cancelled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }
    }

    private static final class HttpStatusException extends IOException {
        HttpStatusException(int code) {
            super("HTTP " + code);
        }
    }
}
