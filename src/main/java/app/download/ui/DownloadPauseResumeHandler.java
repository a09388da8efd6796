/*
 * Finds the row whose download id matches in the adapter's items and sends one Fetch command for
 * it, chosen by that row's status. An id with no matching row sends nothing.
 */
package app.download.ui;

import java.util.Collections;

/**
 * Download actions of the downloads tab (kind 10 holds the DownloadListAdapter): the row's own
 * status picks pause, resume or retry.
 */
public final class DownloadPauseResumeHandler {
    public final DownloadListAdapter adapter;

    public DownloadPauseResumeHandler(int kind, DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void pauseOrResumeDownload(int id) {
        for (Object each : adapter.items) {
            DownloadItem item = (DownloadItem) each;
            if (item.id != id) {
                continue;
            }
            // Queued or running downloads pause, failed or cancelled ones retry, and every other
            // status resumes.
            switch (item.info.status) {
                case QUEUED:
                case DOWNLOADING:
                    adapter.fetch.pause(Collections.singletonList(id), null, null);
                    break;
                case FAILED:
                case CANCELLED:
                    adapter.fetch.retry(id, null, null);
                    break;
                default:
                    adapter.fetch.resume(id, null, null);
                    break;
            }
            // Only the first row with this id is acted on.
            return;
        }
    }
}
