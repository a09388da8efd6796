/*
 * Backs a RecyclerView of downloads with a list of DownloadItem rows, each pairing a Fetch id with
 * its latest DownloadInfo and eta. upsertDownload adds or refreshes rows. updateProgress refreshes
 * info and eta, or drops rows whose status is CANCELLED, REMOVED or DELETED. Each change is
 * followed by the matching notify call, so onBindViewHolder redraws that position. Binding shows
 * the file name, progress, eta text, a Glide thumbnail and per-status controls, whose listeners
 * are DownloadActionClickListener instances told apart by an integer code. The constructor
 * installs a default Fetch configuration only when none exists yet.
 */
package app.download.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.Fetch;
import app.init.AppInitializer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.MainActivity;
import com.tonyodev.fetch2.fetch.FetchImpl;

import app.browser.DownloadsFragment;
import app.util.AppHelper;
import app.webview2.ProductParamsBuilder;
import com.tonyodev.fetch2.database.DownloadInfo;
import androidx.appcompat.app.AlertDialog;
import app.crash.ErrorReporter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lists download rows newest first, since new ids are inserted at index 0. Each row's eta
 * holds the latest eta passed to updateProgress, and stays 0 until one arrives.
 */
public final class DownloadListAdapter extends RecyclerView.Adapter {
    public final FetchImpl fetch;
    public final DownloadsFragment downloadsFragment;

    public AlertDialog renameDialog;
    public AlertDialog removeDialog;
    public AlertDialog mediaOptionsDialog;

    public final ArrayList items;
    public final MainActivity activity;
    public final ProductParamsBuilder imageLoader;
    public final DownloadPauseResumeHandler downloadActions;
    public boolean returnPickedFile;

    public DownloadListAdapter(MainActivity activity, DownloadsFragment downloadsFragment) {
        this.items = new ArrayList<>();
        this.downloadActions = new DownloadPauseResumeHandler(10, this);
        this.returnPickedFile = false;
        this.activity = activity;
        this.downloadsFragment = downloadsFragment;
        this.imageLoader = AppInitializer.getProductParamsBuilder(activity.getApplicationContext());
        // An existing default is kept, so whichever configuration was installed first stays in
        // use; either way getDefaultInstance below has one to build from.
        if (Fetch.Impl.getDefaultFetchConfiguration() == null) {
            Fetch.Impl.setDefaultInstanceConfiguration(AppHelper.createFetchConfig(activity.getApplicationContext(), "fb"));
        }
        this.fetch = Fetch.Impl.getDefaultInstance();
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadViewHolder h = (DownloadViewHolder) holder;
        View menuButton = h.menuButton;
        ImageView thumbnail = h.thumbnail;
        TextView statusView = h.statusView;
        TextView subtitleView = h.subtitleView;
        ImageButton playButton = h.playButton;
        ProgressBar progressBar = h.progressBar;
        // Holders are recycled, so the previous row's play listener and enabled state are reset
        // before this row's status decides them; statuses that set no listener below leave it
        // null.
        playButton.setOnClickListener(null);
        playButton.setEnabled(true);

        DownloadItem d = (DownloadItem) this.items.get(position);
        Status s = d.info.status;
        Context ctx = h.itemView.getContext();

        // Shows only the name part of filePath, not its folders.
        h.titleView.setText((new File(d.info.filePath)).getName());

        int progress = d.info.getProgress();
        // -1 is shown as 0, so neither the bar nor the percent text gets a negative value; the
        // same clamped value feeds both.
        if (progress == -1) {
            progress = 0;
        }

        progressBar.setProgress(progress);
        subtitleView.setText(ctx.getString(R.string.download_progress, progress));
        long eta = d.eta;
        // Zero and negative etas both end with empty text, zero by this branch and negatives by
        // the one below; only positive etas are formatted, and the divisions treat them as
        // milliseconds.
        if (eta == 0L) {
            statusView.setText("");
        } else {
            String txt;
            if (eta < 0L) {
                txt = "";
            } else {
                // For example, 2,500 gives secs 2.5 and td 0.04, so the seconds string shows
                // "2.5". 800 stays below one second and is shown as raw milliseconds. td (minutes)
                // reaches 1 from 60,000 upward.
                double secs = (double) eta / 1000.0;
                double td = secs / 60.0;
                DecimalFormat decimalFormat = new DecimalFormat(".##");
                // For example, 90,000 gives secs 90 and td 1.5, so the minutes string shows "1.5";
                // at most two fraction digits are kept, so 100,000 gives td 1.666… shown as
                // "1.67".
                if (td >= 1.0) {
                    txt = ctx.getString(R.string.download_time_in_mins, decimalFormat.format(td));
                } else {
                    if (secs >= 1.0) {
                        txt = ctx.getString(R.string.download_time_in_secs, decimalFormat.format(secs));
                    } else {
                        txt = ctx.getString(R.string.download_time_in_ms, eta);
                    }
                }
            }
            statusView.setText(txt);
        }

        try {
            // The load is skipped when this holder was last bound with the same status, unless
            // that status is COMPLETED, which reloads on every bind so the thumbnail follows the
            // finished file.
            if (s != h.boundStatus || s == Status.COMPLETED) {
                if (s == Status.COMPLETED) {
                    File downloadedFile = new File(d.info.filePath);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(ctx).load(Uri.fromFile(downloadedFile)).thumbnail(0.1F);
                    // Keying the cache on the file's modification time makes Glide load again when
                    // the file at the same path changes, instead of reusing the cached image.
                    ObjectKey signature = new ObjectKey(downloadedFile.lastModified());
                    requestBuilder.signature(signature).into(thumbnail);
                } else {
                    Glide.with(ctx).load(R.drawable.bg_no_thumbnail).thumbnail(0.1F).into(thumbnail);
                }
            }
        } catch (Exception e) {
            // A failed thumbnail request is only reported; binding carries on with the text and
            // controls.
            ErrorReporter.getInstance().report(e);
        }

        // The menu gets code 0 in every status; in COMPLETED it is hidden below but still holds
        // this listener.
        menuButton.setOnClickListener(new DownloadActionClickListener(this, d, 0));
        // Cleared for every state, because only COMPLETED sets a row click action again.
        h.itemView.setOnClickListener(null);
        // Stored after the thumbnail check, so that check compared against the status from this
        // holder's previous bind.
        h.boundStatus = s;
        // Every branch sets the visibility of the bar and both buttons, because a recycled holder
        // may still have them hidden from a COMPLETED row. Play codes are 5 with the pause icon
        // for QUEUED and DOWNLOADING, 4 for PAUSED and ADDED, 1 for CANCELLED and 3 for FAILED.
        // The default branch keeps whatever icon the holder last had and sets no play listener.
        switch (s) {
            case QUEUED:
            case DOWNLOADING:
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_pause);
                playButton.setOnClickListener(new DownloadActionClickListener(this, d, 5));
                break;
            case PAUSED:
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play_24dp);
                playButton.setOnClickListener(new DownloadActionClickListener(this, d, 4));
                break;
            case COMPLETED:
                // Finished rows hide all three controls, replace the percent subtitle with the
                // file size, and make the whole row clickable with code 2.
                playButton.setVisibility(View.INVISIBLE);
                menuButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                File downloadedFile = new File(d.info.filePath);
                long fileLength = downloadedFile.length();
                String readableFileSize;
                // File.length returns 0 for a missing file, so a missing or empty file shows "0"
                // with no unit.
                if (fileLength <= 0L) {
                    readableFileSize = "0";
                } else {
                    String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
                    // digitGroup is the whole power of 1024 below the length. For 1,536 bytes,
                    // log10(1536)/log10(1024) is about 1.06, giving group 1; 1536/1024 = 1.5, so
                    // the text is "1.5 KB". 500 bytes gives group 0 and "500 B".
                    int digitGroup = (int) (Math.log10((double) fileLength) / Math.log10(1024.0));
                    DecimalFormat sizeFormat = new DecimalFormat("#,##0.#");
                    double divisor = Math.pow(1024.0, (double) digitGroup);
                    readableFileSize = sizeFormat.format((double) fileLength / divisor) + " " + units[digitGroup];
                }
                subtitleView.setText(readableFileSize);
                h.itemView.setOnClickListener(new DownloadActionClickListener(this, d, 2));
                break;
            case CANCELLED:
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play_24dp);
                playButton.setOnClickListener(new DownloadActionClickListener(this, d, 1));
                break;
            case FAILED:
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play_24dp);
                playButton.setOnClickListener(new DownloadActionClickListener(this, d, 3));
                break;
            case ADDED:
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play_24dp);
                playButton.setOnClickListener(new DownloadActionClickListener(this, d, 4));
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                break;
        }
        // Replaced on each bind, so the long-click listener always holds this row's item and
        // context.
        h.itemView.setOnLongClickListener(new ItemLongClickListener(this, ctx, d));
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is still
        // passed so the layout params from the layout file apply.
        View view = inflater.inflate(R.layout.item_download_list, parent, false);
        return new DownloadViewHolder(view);
    }

    /**
     * Matches by id with a linear scan. An existing row gets the new info but keeps its eta.
     * An unknown id becomes a new row at the top.
     */
    public final void upsertDownload(DownloadInfo download) {
        boolean found = false;
        int position = -1;
        DownloadItem item = null;
        for (int i = 0; i < items.size(); ++i) {
            item = (DownloadItem) items.get(i);
            if (item.id == download.id) {
                position = i;
                found = true;
                break;
            }
        }

        // When nothing matched, item still points at the last row scanned, so a fresh DownloadItem
        // is made instead of overwriting that one.
        if (!found) {
            item = new DownloadItem();
            item.eta = 0L;
            item.id = download.id;
            item.info = download;
            items.add(0, item);
            notifyItemInserted(0);
        } else {
            item.info = download;
            notifyItemChanged(position);
        }
    }

    /**
     * Does nothing once AppHelper reports the activity destroyed, so no notify calls are made
     * then.
     */
    public final void updateProgress(DownloadInfo download, long eta) {
        if (!AppHelper.isActivityDestroyed(activity)) {
            // Unlike upsertDownload, this ignores an id that is not yet in the list. The loop
            // stops at the first match, so removing inside it never skips a row.
            for (int i = 0; i < items.size(); i++) {
                DownloadItem item = (DownloadItem) items.get(i);
                if (item.id == download.id) {
                    // These statuses take the item off the list.
                    switch (download.status) {
                        case CANCELLED:
                        case REMOVED:
                        case DELETED:
                            // The index passed to notifyItemRemoved is the position the row had
                            // before removal, which is i.
                            items.remove(i);
                            notifyItemRemoved(i);
                            break;
                        default:
                            item.info = download;
                            item.eta = eta;
                            notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }
}
