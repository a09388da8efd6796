/*
 * Long-press handler for a download row. It replaces the adapter's removeDialog with a new delete
 * prompt about item's file. Confirming deletes the item's id through Fetch. Any way of closing the
 * prompt leads to DialogDismissCallback kind 1, which may show an interstitial. Returning true
 * consumes the long press, so no ordinary click follows it.
 */
package app.download.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;

import java.io.File;

/**
 * A long press shows the same confirm prompt as row action 0, but uses RemoveConfirmListener action
 * 1 and has no negative-button handler.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DownloadItem item;
    public final DownloadListAdapter owner;
    /**
     * This is used only to load the message string; the dialog itself is built on owner.activity.
     */
    public final Context context;

    public ItemLongClickListener(DownloadListAdapter owner, Context context, DownloadItem item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        MainActivity activity = owner.activity;
        AlertDialog dialog = owner.removeDialog;

        // The earlier prompt is closed even when the activity check below prevents a new one.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 0);
            String name = new File(item.info.filePath).getName();
            String message = context.getString(R.string.rename_media_file_msg, name);
            dialogBuilder.setMessage(message);
            AlertDialog.Builder builder = dialogBuilder
                    .setPositiveButton(R.string.gdpr_cancel, new RemoveConfirmListener(owner, item, 1))
                    .setNegativeButton(2131951691, null);
            builder.setOnDismissListener(onDismissListener());
            owner.removeDialog = builder.show();
        }
        return true;
    }

    private DialogInterface.OnDismissListener onDismissListener() {
        // Kind 1 with the adapter as target; each prompt gets a new listener.
        return new DialogDismissCallback(1, owner);
    }
}
