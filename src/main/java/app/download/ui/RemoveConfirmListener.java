/*
 * Positive-button handler for the delete prompts opened from a row button (action 0) and from a
 * long press (action 1). Both action values take the same path: read the id from item.info at
 * click time and ask the adapter's Fetch to delete that one download, with FetchCallback(0)
 * receiving the result.
 */
package app.download.ui;

import android.content.DialogInterface;

import java.util.Collections;
import app.fetch.FetchCallback;

import com.tonyodev.fetch2.fetch.FetchImpl;

public final class RemoveConfirmListener implements DialogInterface.OnClickListener {
    public final DownloadItem item;
    public final DownloadListAdapter owner;
    public final int action;

    public RemoveConfirmListener(DownloadListAdapter owner, DownloadItem item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0: {
                int id = item.info.id;
                FetchImpl fetch = owner.fetch;
                fetch.delete(Collections.singletonList(id), new FetchCallback(0));
                break;
            }
            default: {
                int id = item.info.id;
                FetchImpl fetch = owner.fetch;
                fetch.delete(Collections.singletonList(id), new FetchCallback(0));
                break;
            }
        }
    }
}
