package app.download.ui;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.tonyodev.fetch2.database.DownloadInfo;
import app.crash.ErrorReporter;
import com.tonyodev.fetch2.Func;

import java.util.ArrayList;

/**
 * Rename result callback: ref is the DownloadPauseResumeHandler and ref2 the old path.
 */
public final class DownloadCallback implements Func {
    public final Object ref;
    public final Object ref2;
    public final int position;

    public DownloadCallback(Object ref, int position, Object target) {
        this.ref = ref;
        this.ref2 = target;
        this.position = position;
    }

    /**
     * On a rename result, ref is the DownloadPauseResumeHandler, ref2 the old path, and value the updated
     * DownloadInfo.
     */
    @Override
    public void onResult(Object value) {
        DownloadPauseResumeHandler query = (DownloadPauseResumeHandler) ref;
        String renamedPath = (String) ref2;
        DownloadInfo downloadInfo = (DownloadInfo) value;
        DownloadListAdapter adapter = (DownloadListAdapter) query.adapter;
        ContentValues values = new ContentValues(1);
        // Media store rows matching the old path get the new path. A failure is reported, and the
        // list update still runs.
        values.put(MediaStore.Images.ImageColumns.DATA, downloadInfo.filePath);
        try {
            adapter.activity.getContentResolver().update(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values,
                    MediaStore.Video.Media.DATA + " = ?", new String[]{renamedPath});
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
        int foundAt = -1;
        boolean found = false;
        ArrayList<DownloadItem> list = adapter.items;
        // Here position is the old download id. Only the first item with that id gets the new id
        // and info, and only that row is redrawn.
        for (int i = 0; i < list.size(); i++) {
            DownloadItem downloadItem = list.get(i);
            if (downloadItem.id == position) {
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
