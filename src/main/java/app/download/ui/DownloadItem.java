/*
 * Download-list row whose equals and hashCode use only id, so items with equal ids match
 * regardless of info or eta.
 */
package app.download.ui;

import com.tonyodev.fetch2.database.DownloadInfo;

public final class DownloadItem {
    public int id;
    public long eta;
    public DownloadInfo info;

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof DownloadItem && ((DownloadItem) obj).id == id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return info == null ? "" : info.toString();
    }
}
