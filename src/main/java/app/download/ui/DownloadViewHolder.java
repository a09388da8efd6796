/*
 * RecyclerView holder for one download row. The constructor finds the row's text, progress,
 * thumbnail and button views by id in the inflated item view, so binding code can reuse them
 * without searching again.
 */
package app.download.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tonyodev.fetch2.Status;

import com.selralor.fbvideodownloader.R;

/**
 * Holds a row's views, each looked up once per holder; boundStatus starts null.
 */
public final class DownloadViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageButton playButton;
    public final TextView statusView;
    public final ImageButton menuButton;
    public final TextView subtitleView;
    public final ProgressBar progressBar;
    public final ImageView thumbnail;
    public Status boundStatus = null;

    public DownloadViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id the row layout lacks, and that final field then
        // stays null.
        titleView = itemView.findViewById(R.id.video_progress_title);
        progressBar = itemView.findViewById(R.id.video_progress_bar);
        playButton = itemView.findViewById(R.id.action_play);
        menuButton = itemView.findViewById(R.id.action_menu);
        subtitleView = itemView.findViewById(R.id.video_progress_subtitle);
        statusView = itemView.findViewById(R.id.video_progress_status);
        thumbnail = itemView.findViewById(R.id.video_download_thumbnail);
    }
}
