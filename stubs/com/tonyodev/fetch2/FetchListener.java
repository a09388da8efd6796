/*
 * Eleven callbacks, fewer than Fetch2 declares; FetchImpl calls all but onCancelled on the main
 * thread.
 */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2.database.DownloadInfo;

import java.util.List;

/**
 * Stands in for Fetch2's FetchListener: download events, delivered on the main thread.
 */
public interface FetchListener {
    void onAdded(DownloadInfo download);

    void onQueued(DownloadInfo download, boolean waitingOnNetwork);

    void onStarted(DownloadInfo download, List<?> downloadBlocks, int totalBlocks);

    void onProgress(DownloadInfo download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(DownloadInfo download);

    void onError(DownloadInfo download, Error error, Throwable throwable);

    void onPaused(DownloadInfo download);

    void onResumed(DownloadInfo download);

    void onCancelled(DownloadInfo download);

    void onRemoved(DownloadInfo download);

    void onDeleted(DownloadInfo download);
}
