package app.browser;

import com.tonyodev.fetch2.database.DownloadInfo;

/**
 * Per-item step for DownloadsFragment. Actions 0 and 1 both remove the item's record, and any
 * other value upserts the item into the adapter.
 */
public final class DownloadItemTask implements Runnable {

    public final DownloadsFragment fragment;
    public final DownloadInfo item;
    public final int action;

    public DownloadItemTask(DownloadsFragment fragment, DownloadInfo item, int operation) {
        this.action = operation;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                this.fragment.fetch.remove(this.item.id);
                break;
            case 1:
                this.fragment.fetch.remove(this.item.id);
                break;
            default:
                this.fragment.adapter.upsertDownload(this.item);
                break;
        }
    }
}
