/*
 * Positive-button handler for the delete prompt opened from the media options list. It asks the
 * adapter's shared Fetch instance to delete the one download whose id it was built with, then may
 * show an interstitial unless the holder reports ad-free for the activity.
 */
package app.download.ui;

import android.content.DialogInterface;

import app.ads.InterstitialAdManager;
import java.util.Collections;
import app.fetch.FetchCallback;
import app.webview2.ProductParamsBuilder;

import com.selralor.fbvideodownloader.activities.MainActivity;
import com.tonyodev.fetch2.fetch.FetchImpl;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final DownloadListAdapter owner;
    /**
     * A download id, not a list position; MediaOptionsClickListener passes its downloadId here.
     */
    public final int id;

    public DeleteConfirmListener(DownloadListAdapter owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FetchImpl fetch = owner.fetch;
        fetch.delete(Collections.singletonList(id), new FetchCallback(0));
        MainActivity activity = owner.activity;
        ProductParamsBuilder holder = owner.imageLoader;
        if (!holder.isAdFree(activity)) {
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(activity);
            interstitialAdManager.maybeShowInterstitial(activity);
        }
    }
}
