/*
 * Click handler shared by a download row's buttons, where action picks what a click does to item.
 * Action 0 opens a delete prompt, and actions 1 and 3 toggle pause or resume through the adapter's
 * downloadActions. Action 2 acts on the downloaded file: it either returns the file to the caller
 * when returnPickedFile is set, or shows the media options list. Action 4 asks DownloadService to
 * act on this one download, and any other value pauses it through Fetch. Dialogs live in fields of
 * the owning adapter, so the next click can dismiss the previous one.
 */
package app.download.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.ads.InterstitialAdManager;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import app.crash.ErrorReporter;
import app.fetch.FetchCallback;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.selralor.fbvideodownloader.services.DownloadService;
import com.tonyodev.fetch2.fetch.FetchImpl;

import java.io.File;
import java.util.Collections;

public final class DownloadActionClickListener implements View.OnClickListener {
    public final DownloadItem item;
    public final DownloadListAdapter owner;
    /**
     * Fixed when the listener is built; any value above 4 falls to the pause branch.
     */
    public final int action;

    public DownloadActionClickListener(DownloadListAdapter owner, DownloadItem item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Action 0 closes any earlier removeDialog first, so only one prompt is
            // tracked at a time.
            case 0: {
                MainActivity activity = owner.activity;
                AlertDialog dialog = owner.removeDialog;

                if (dialog != null) {
                    dialog.dismiss();
                }

                if (activity != null && !activity.isFinishing()) {
                    // item.info must be non-null here, or this throws before any dialog is built.
                    String name = new File(item.info.filePath).getName();
                    String message = activity.getString(R.string.rename_media_file_msg, name);
                    // Theme id 0 makes the builder use the activity's default alert dialog theme.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, 0);
                    dialogBuilder.setMessage(message);
                    // Storing the dialog lets the next prompt dismiss it; its positive button uses
                    // RemoveConfirmListener action 0.
                    owner.removeDialog = dialogBuilder
                            .setPositiveButton(R.string.gdpr_cancel, new RemoveConfirmListener(owner, item, 0))
                            .setNegativeButton(2131951691, new DismissClickListener(owner, 0))
                            .show();
                }
            }
            break;
            case 1:
                // Actions 1 and 3 make the same call, so both buttons toggle the same download by
                // its id.
                owner.downloadActions.pauseOrResumeDownload(item.info.id);
                break;
            case 2: {
                File file = new File(item.info.filePath);
                int requestId = item.info.id;
                MainActivity activity = owner.activity;
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(activity);
                // This is counted before either branch, so every open counts, even one that later
                // throws.
                interstitialAdManager.countSignificantEvent();
                try {
                    // One-shot flag: it is cleared first, so even if getUriForFile throws, the
                    // next click goes to the options list.
                    if (owner.returnPickedFile) {
                        owner.returnPickedFile = false;
                        // The authority must match a FileProvider declared for this package, or
                        // getUriForFile throws IllegalArgumentException, which is caught below.
                        Uri videoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        Intent result = new Intent();
                        result.setData(videoUri);
                        // The read grant lets the receiving app open the content URI without
                        // storage permission of its own.
                        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();
                    } else {
                        // This order fixes the index i that MediaOptionsClickListener receives: 0
                        // play, 1 share, 2 rename, 3 delete, 4 cancel.
                        final String[] list = new String[5];
                        Resources resources = activity.getResources();
                        list[0] = resources.getString(R.string.play_video);
                        list[1] = activity.getResources().getString(R.string.share_video);
                        list[2] = activity.getResources().getString(R.string.rename);
                        list[3] = activity.getResources().getString(R.string.media_info_delete);
                        list[4] = activity.getResources().getString(R.string.cancel);

                        AlertDialog dialog = owner.mediaOptionsDialog;
                        if (dialog != null)
                            dialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 0);
                        // The listener gets the download id, not the row position.
                        MediaOptionsClickListener optionsListener = new MediaOptionsClickListener(owner, file, requestId);
                        builder.setItems(list, optionsListener);

                        // The old mediaOptionsDialog was dismissed above even when no new dialog is
                        // built here.
                        if (!activity.isFinishing()) {
                            // The interstitial load is asked for only when the list is actually
                            // about to be shown.
                            owner.downloadsFragment.loadInterstitialIfNeeded();
                            owner.mediaOptionsDialog = builder.show();
                        }
                    }
                } catch (Exception e) {
                    // A failure in either branch is logged and reported, and the click then does
                    // nothing more.
                    Log.e("SelraLorAppTAG", "mediaClickedDialog() -> Exception = " + e);
                    e.printStackTrace();
                    ErrorReporter.getInstance().report(e);
                }
            }
            break;
            case 3:
                owner.downloadActions.pauseOrResumeDownload(item.info.id);
                break;
            case 4: {
                int id = item.info.id;
                Intent intent = new Intent(owner.activity.getApplicationContext(), DownloadService.class);
                intent.putExtra("action_type", 1);
                intent.putExtra("single_download_id", id);
                // The extras name a single download. ContextCompat uses startForegroundService on
                // API 26 and above and startService below that.
                ContextCompat.startForegroundService(owner.activity, intent);
            }
            break;
            default: {
                int id = item.info.id;
                FetchImpl fetch = owner.fetch;
                // FetchCallback(1) receives the pause result; null is passed as the third
                // callback.
                fetch.pause(Collections.singletonList(id), new FetchCallback(1), null);
            }
            break;
        }
    }
}
