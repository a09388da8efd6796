/*
 * Save handler of the rename dialog. It checks the typed name, then builds a new path in the same
 * folder that keeps the old extension. If no file exists there yet, it asks Fetch to rename the
 * completed download. A success goes to DownloadCallback, which updates MediaStore and the
 * matching list row, and a failure goes to FailureCallback kind 7. Empty input or an existing
 * target only shows a toast.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import app.events.FailureCallback;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.views.ClearableEditText;
import com.tonyodev.fetch2.fetch.FetchImpl;

import java.io.File;

public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final ClearableEditText input;
    public final DownloadListAdapter owner;
    public final int requestId;
    public final File file;

    public RenameClickListener(DownloadListAdapter owner, ClearableEditText input, File file, int requestId) {
        this.owner = owner;
        this.input = input;
        this.file = file;
        this.requestId = requestId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = owner.activity;
        if (input.getText() == null) {
            if(activity != null && ! activity.isFinishing())
                Toast.makeText(activity, "File name cannot be empty", Toast.LENGTH_LONG).show();
            return;
        }

        // Trimming makes input of only spaces count as empty.
        String renamedFileName = input.getText().toString().trim();

        if (renamedFileName.isEmpty()) {
            if(activity != null && ! activity.isFinishing())
                Toast.makeText(activity, "File name cannot be empty", Toast.LENGTH_LONG).show();
            return;
        }
        String fullPath = file.getPath();
        // The extension keeps its dot and case: renaming /dl/clip.MP4 to trip gives /dl/trip.MP4.
        String extension = fullPath.substring(fullPath.lastIndexOf("."));
        String directoryPath = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
        String newFileNameWithPath = directoryPath + renamedFileName + extension;

        File renamedFile = new File(newFileNameWithPath);
        // Any existing file at the new path stops the rename with the duplicate toast, including
        // the unchanged original name.
        boolean isExist = renamedFile.exists();

        if (!isExist) {
            DownloadPauseResumeHandler handler = owner.downloadActions;
            String oldPath = file.getPath();
            FetchImpl fetch = owner.fetch;
            // The old id and old path go to DownloadCallback, so it can find the row by its old id
            // and update the MediaStore entry for the old path.
            fetch.renameCompletedDownloadFile(requestId, newFileNameWithPath, new DownloadCallback(handler, requestId, oldPath),
                    new FailureCallback(7, handler));
        } else {
            if(activity != null && ! activity.isFinishing())
                Toast.makeText(activity.getApplicationContext(), R.string.duplicate_found, Toast.LENGTH_LONG).show();
        }
    }
}
