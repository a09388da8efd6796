/*
 * Click handler for the video player screen whose action code, set at construction, selects one of
 * four behaviours. These are toggling fullscreen, downloading the HD URL, downloading the SD URL,
 * or only cancelling the options dialog. It reads and writes state held on the
 * VideoPlayerActivity, such as fullscreenActive, the player view's layout parameters and
 * optionsDialog. The download and cancel actions then branch on the ad-free setting to choose
 * which InterstitialAdManager call to make.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;

import androidx.core.content.ContextCompat;

import app.ads.InterstitialAdManager;
import app.util.AppHelper;
import app.crash.ErrorReporter;
import logging.Logger;

public final class VideoPlayerClickListener implements android.view.View.OnClickListener
{
    public final int action;

    public final VideoPlayerActivity activity;
    public VideoPlayerClickListener(VideoPlayerActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onClick(View v)
    {
        switch (this.action) {
            case 0:
                VideoPlayerActivity activityOC = this.activity;
                // fullscreenActive records the current mode, so each click flips it: this branch
                // restores the portrait layout and returns, and the code after it enters
                // fullscreen.
                if (activityOC.fullscreenActive) {
                    activityOC.fullscreenButton.setImageDrawable(ContextCompat.getDrawable(activityOC, R.drawable.ic_full_screen));
                    // SYSTEM_UI_FLAG_VISIBLE clears the hide flags set when entering fullscreen,
                    // bringing the status and navigation bars back.
                    activityOC.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    if (activityOC.getSupportActionBar() != null) {
                        activityOC.getSupportActionBar().show();
                    }
                    activityOC.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activityOC.playerView.getLayoutParams();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // The 200 is in dp and density converts it to pixels; for example 200 × 1.5
                    // gives 300 px, and the int cast truncates fractions, so 200 × 1.3312 gives
                    // 266.
                    float scale = activityOC.getApplicationContext().getResources().getDisplayMetrics().density;
                    params.height = (int) (200 * scale);
                    activityOC.playerView.setLayoutParams(params);
                    activityOC.fullscreenActive = false;
                    return;
                }
                activityOC.fullscreenButton.setImageDrawable(ContextCompat.getDrawable(activityOC, R.drawable.ic_full_screen_exit));
                // Immersive sticky mode keeps the bars hidden, and a swipe only reveals them
                // temporarily.
                activityOC.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                if (activityOC.getSupportActionBar() != null) {
                    activityOC.getSupportActionBar().hide();
                }
                // Landscape is forced together with the match-parent size so the player fills the
                // wider screen.
                activityOC.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) activityOC.playerView.getLayoutParams();
                params1.width = WindowManager.LayoutParams.MATCH_PARENT;
                params1.height = WindowManager.LayoutParams.MATCH_PARENT;
                activityOC.playerView.setLayoutParams(params1);
                activityOC.fullscreenActive = true;
                break;
            case 1:
                VideoPlayerActivity activityId = this.activity;
                // A missing HD URL is reported through Logger to the error reporter before the
                // download call.
                if(activityId.hdUrl == null){
                    Logger.log("HD Url is null", ErrorReporter.getInstance());
                }
                AppHelper.startVideoDownload(activityId, activityId.hdUrl, "VideoPlayerActivity");
                // The options dialog is cancelled only after the download has been started.
                activityId.optionsDialog.cancel();
                // Usage is recorded on both branches. The interstitial is shown unless the user is
                // ad-free.
                if (!activityId.settings.isAdFree(activityId)) {
                    // getInstance is called with the activity before each static
                    // InterstitialAdManager call, and its return value is not used.
                    InterstitialAdManager.getInstance(activityId);
                    InterstitialAdManager.maybeShowInterstitial(activityId);
                } else {
                    InterstitialAdManager.getInstance(activityId);
                    InterstitialAdManager.countSignificantEvent();
                }
                break;
            case 2:
                VideoPlayerActivity activitySD = this.activity;
                // Same flow as the HD case, using sdUrl instead.
                if(activitySD.sdUrl == null){
                    Logger.log("SD Url is null", ErrorReporter.getInstance());
                }
                AppHelper.startVideoDownload(activitySD, activitySD.sdUrl, "VideoPlayerActivity");
                activitySD.optionsDialog.cancel();
                if (!activitySD.settings.isAdFree(activitySD)) {
                    InterstitialAdManager.getInstance(activitySD);
                    InterstitialAdManager.maybeShowInterstitial(activitySD);
                } else {
                    InterstitialAdManager.getInstance(activitySD);
                    InterstitialAdManager.countSignificantEvent();
                }
                break;
            default:
                // Usage is recorded only for ad-free users, and no interstitial is ever shown here.
                VideoPlayerActivity activityEO = this.activity;
                activityEO.optionsDialog.cancel();
                if (activityEO.settings.isAdFree(activityEO)) {
                    InterstitialAdManager.getInstance(activityEO);
                    InterstitialAdManager.countSignificantEvent();
                }
        }
    }
}
