/*
 * Acts on a choice from the media options list for one downloaded file: play, share, rename,
 * delete or close. Play starts VideoPlayerActivity with the path, and only for .mp4 files. Rename
 * and delete build new dialogs that are stored in the adapter's renameDialog and removeDialog
 * fields, after any earlier one is dismissed. The rename dialog wires RenameClickListener to save,
 * FocusChangeListener to raise the keyboard and DialogDismissCallback kind 0 to hide it again. The
 * delete dialog wires DeleteConfirmListener and DismissClickListener kind 1.
 */
package app.download.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.crash.ErrorReporter;
import app.player.DialogCancelListener;
import app.player.ExitDialogCancelListener;
import app.util.AppHelper;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.selralor.fbvideodownloader.views.ClearableEditText;

import java.io.File;

/**
 * Handles the media options list. The index i follows the order built in
 * DownloadActionClickListener; downloadId is a download id, not a list index.
 */
public final class MediaOptionsClickListener implements DialogInterface.OnClickListener {
    public final File file;
    public final DownloadListAdapter owner;
    public final int downloadId;

    public MediaOptionsClickListener(DownloadListAdapter owner, File file, int downloadId) {
        this.owner = owner;
        this.file = file;
        this.downloadId = downloadId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = owner.activity;
        // The test uses the lower-cased path, so /dl/a.MP4 plays, while picking index 0 for
        // /dl/a.mkv does nothing.
        if (i == 0 && file.getPath().toLowerCase().endsWith(".mp4")) {
            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra("sd_url", file.getPath());
            intent.putExtra("show_banner_in_video_player", true);
            activity.startActivity(intent);
        }

        if (i == 1) {
            AppHelper.shareVideoFile(activity, file);
        }

        if (i == 2) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.rename_dialog, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 0);
            dialogBuilder.setView(view);
            ClearableEditText input = view.findViewById(R.id.editText);
            // Pre-fills the name between the last slash and the last dot, where the save handler
            // takes the extension from; for example, /dl/clip.MP4 gives clip.
            input.setText(file.getPath().substring(file.getPath().lastIndexOf("/") + 1, file.getPath().lastIndexOf(".")));
            dialogBuilder.setCancelable(true);
            // Because the dialog is cancelable, back or an outside touch goes to
            // DialogCancelListener kind 1, while the negative button goes to
            // ExitDialogCancelListener.
            AlertDialog.Builder dialog = dialogBuilder
                    .setPositiveButton(R.string.save_text, new RenameClickListener(owner, input, file, downloadId))
                    .setNegativeButton(2131951991, new ExitDialogCancelListener(1));

            dialog.setOnCancelListener(onCancelListener());
            dialog.setOnDismissListener(onDismissListener());

            Dialog dialog2 = owner.renameDialog;
            // Only an old dialog that is showing is dismissed; one that is not showing is simply
            // replaced.
            if (dialog2 != null && dialog2.isShowing()) {
                owner.renameDialog.dismiss();
            }
            // create() is used instead of show() so the field is set before the focus listener and
            // requestFocus can reach it.
            owner.renameDialog = dialogBuilder.create();
            input.setOnFocusChangeListener(getOnFocusChangeListener());
            // While the activity is finishing, the dialog is created but never shown, yet
            // requestFocus still runs.
            if (!activity.isFinishing()) owner.renameDialog.show();
            try {
                // Gaining focus can fire FocusChangeListener, which keeps the keyboard visible for
                // this dialog.
                input.requestFocus();
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        }
        if (i == 3) {
            AlertDialog dialog = owner.removeDialog;

            if (dialog != null) {
                dialog.dismiss();
            }

            if (activity != null && !activity.isFinishing()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 0);
                // This prompt works from downloadId, not from a DownloadItem, so no list lookup is
                // needed.
                String message = activity.getString(R.string.rename_media_file_msg, file.getName());
                dialogBuilder.setMessage(message);
                owner.removeDialog = dialogBuilder
                        .setPositiveButton(R.string.gdpr_cancel, new DeleteConfirmListener(owner, downloadId))
                        .setNegativeButton(2131951691, new DismissClickListener(owner, 1))
                        .show();
            }
        }

        // Index 4 closes the list explicitly; for the other choices, the list dialog closes itself
        // after the pick.
        if (i == 4) dialogInterface.dismiss();

    }

    private View.OnFocusChangeListener getOnFocusChangeListener() {
        return new FocusChangeListener(0, owner);
    }

    private DialogDismissCallback onDismissListener() {
        return new DialogDismissCallback(0, owner);
    }

    private DialogCancelListener onCancelListener() {
        return new DialogCancelListener(1, owner);
    }
}
