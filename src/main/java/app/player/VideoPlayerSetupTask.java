/*
 * Runnable run for the video player with an action code. Action 0 refreshes the activity's
 * existing HelpDialog. Any other action creates that dialog and, when the launching intent asks
 * for it, loads an adaptive banner into the activity's banner container. Exceptions in that setup
 * path are reported and logged rather than propagated.
 */
package app.player;

import android.util.Log;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

import menus.HelpDialog;
import app.ads.AdaptiveBannerAdManager;
import app.util.AppHelper;
import app.crash.ErrorReporter;

public final class VideoPlayerSetupTask implements Runnable
{
    public final int action;

    public final VideoPlayerActivity activity;

    public VideoPlayerSetupTask(VideoPlayerActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        switch (this.action) {
            case 0:
                // Requires helpDialog to have been created by an earlier run with a non-zero action.
                activity.helpDialog.refresh();
                return;
            default:
                VideoPlayerActivity playerActivity = this.activity;
                try {
                    if (!AppHelper.isActivityDestroyed(playerActivity)) {
                        playerActivity.helpDialog = new HelpDialog(playerActivity);
                    }
                    // The extra defaults to false, so an intent without it shows no banner, and an
                    // activity that is finishing gets none either.
                    if (playerActivity.getIntent().getBooleanExtra("show_banner_in_video_player", false)) {
                        if (!playerActivity.isFinishing()) {
                            AdaptiveBannerAdManager.getInstance(playerActivity).loadBanner(playerActivity, playerActivity.bannerContainer, playerActivity.getString(R.string.adaptive_banner_video_player_id));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Catching Exception keeps a failed dialog or banner setup from crashing the
                    // player; the error goes to the crash reporter and to the log.
                    ErrorReporter.getInstance().report(ex);
                    Log.i("SelraLorAppTAG", "VideoPlayerActivity.onCreate() -> Exception = " + ex.getMessage());
                }
        }
    }
}
