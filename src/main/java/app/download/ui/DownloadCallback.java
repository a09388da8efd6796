package app.download.ui;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.tonyodev.fetch2.database.DownloadInfo;
import app.crash.ErrorReporter;
import com.tonyodev.fetch2.Func;

import java.util.ArrayList;

/**
 * Rename result callback of a completed download: oldPath and oldId are its path and id before the
 * rename.
 */
public final class DownloadCallback implements Func {
    public final DownloadPauseResumeHandler downloadActions;
    public final String oldPath;
    public final int oldId;

    public DownloadCallback(DownloadPauseResumeHandler downloadActions, int oldId, String oldPath) {
        this.downloadActions = downloadActions;
        this.oldPath = oldPath;
        this.oldId = oldId;
    }

    /**
     * On a rename result, value is the updated DownloadInfo.
     */
    @Override
    public void onResult(Object value) {
        DownloadInfo downloadInfo = (DownloadInfo) value;
        DownloadListAdapter adapter = downloadActions.adapter;
        ContentValues values = new ContentValues(1);
        // Media store rows matching the old path get the new path. A failure is reported, and the
        // list update still runs.
        values.put(MediaStore.Images.ImageColumns.DATA, downloadInfo.filePath);
        try {
            adapter.activity.getContentResolver().update(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values,
                    MediaStore.Video.Media.DATA + " = ?", new String[]{oldPath});
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        int foundAt = -1;
        boolean found = false;
        ArrayList<DownloadItem> list = adapter.items;
        // Only the first item with the old id gets the new id and info, and only that row is
        // redrawn.
        for (int i = 0; i < list.size(); i++) {
            DownloadItem downloadItem = list.get(i);
            if (downloadItem.id == oldId) {
                found = true;
                foundAt = i;
                break;
            }
        }

        if (found) {
            DownloadItem target = list.get(foundAt);
            target.id = downloadInfo.id;
            target.info = downloadInfo;
            adapter.notifyItemChanged(foundAt);
        }
    }
}
