package com.tonyodev.fetch2.database;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Fetch2's download record (DownloadInfo): one per download, kept by FetchImpl across
 * restarts.
 */
public class DownloadInfo {
    public int id;
    public String url;
    public String filePath;
    public int group;
    public Map<String, String> headers = new HashMap<>();
    public long downloaded;
    public long total = -1L;
    public Status status = Status.NONE;
    public Error error = Error.NONE;
    public long time;
    public int autoRetryMaxAttempts;
    public int autoRetryAttempts;

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (total < 1L) {
            return -1;
        }
        return downloaded >= total ? 100 : (int) (downloaded * 100L / total);
    }
}
