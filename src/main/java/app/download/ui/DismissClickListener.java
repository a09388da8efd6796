package app.download.ui;

import android.content.DialogInterface;

import app.ads.AppRatingManager;
import app.webview2.ProductParamsBuilder;

import com.selralor.fbvideodownloader.activities.MainActivity;

/**
 * Negative-button handler. Both kind values do the same thing: show an interstitial to users who
 * are not ad free.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final DownloadListAdapter owner;
    public final int kind;

    public DismissClickListener(DownloadListAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                ProductParamsBuilder holder = owner.imageLoader;
                MainActivity activity = owner.activity;

                if (!holder.isAdFree(activity)) {
                    AppRatingManager appRatingManager = AppRatingManager.getInstance(activity);
                    appRatingManager.maybeShowInterstitial(activity);
                }
                break;
            }

            default:
                ProductParamsBuilder holder = owner.imageLoader;
                MainActivity activity = owner.activity;

                if (!holder.isAdFree(activity)) {
                    AppRatingManager appRatingManager = AppRatingManager.getInstance(activity);
                    appRatingManager.maybeShowInterstitial(activity);
                }
                break;
        }
    }

}
