/*
 * Reacts to ExoPlayer events for a video player screen: most Player.Listener callbacks are left
 * empty, and only changes in playing state and playback errors do anything. While playback runs
 * the window keeps the screen on. On an error the exception is reported, then either the player is
 * stopped and released if the activity is finishing, or a dialog with the error message is shown.
 * The activity passed in is shared by both paths and provides the window, the player and the
 * dialog context.
 */
package app.player;

import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.crash.ErrorReporter;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public final class PlayerEventListener implements Player.Listener {
    /**
     * Set once in the constructor and used for its window, its player and as the dialog's context.
     */
    public final VideoPlayerActivity activity;

    public PlayerEventListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    /**
     * The empty overrides satisfy the interface; these events leave the player screen unchanged.
     */
    @Override
    public final void onCues(List cues) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public final void onDetailsChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onModeChanged(int i) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
    }

    @Override
    public final void onLoadingChanged(boolean z) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public final void onReadyStateChanged(int i, boolean z) {
    }

    @Override
    public final void onStatusChanged(int i) {
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onFlagChanged(boolean z) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override
    public final void onReasonChanged(int i) {
    }

    @Override
    public final void onMetadata(Metadata metadata) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onEnabledChanged(boolean z) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    /**
     * FLAG_KEEP_SCREEN_ON is set while playing and cleared otherwise, so the screen can sleep when
     * playback stops.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Returning here keeps the clear call below from undoing the flag just added.
            return;
        }
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        ErrorReporter.getInstance().report(playbackException);
        final VideoPlayerActivity videoPlayerActivity = this.activity;
        // A finishing activity gets no dialog; instead its screen-on flag is cleared and the
        // player stopped and released, with any failure in that teardown reported.
        if (videoPlayerActivity.isFinishing()) {
            try {
                videoPlayerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                videoPlayerActivity.player.stop();
                videoPlayerActivity.player.release();
                return;
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
                return;
            }
        }
        try {
            // Theme id 0 makes the builder resolve the activity's default alert dialog theme.
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(videoPlayerActivity, 0);
            try {
                // If reading or setting the message throws, the download-failed text is used
                // instead and that failure is reported too.
                dialogBuilder.setMessage(playbackException.getMessage());
            } catch (Exception e2) {
                dialogBuilder.setMessage(R.string.label_download_failed);
                ErrorReporter.getInstance().report(e2);
            }
            // The OK button's handler is built from type 2 and this listener.
            dialogBuilder.setPositiveButton(videoPlayerActivity.getString(R.string.txt_ok), new DialogClickListener(2, this));
            // Not cancelable, so back presses and outside taps cannot dismiss it; the OK button is
            // the way out.
            dialogBuilder.setCancelable(false);
            // Checked again so the dialog is not shown if the activity began finishing after the
            // check above.
            if (!videoPlayerActivity.isFinishing()) {
                dialogBuilder.show();
            }
        } catch (Exception e3) {
            // Catches failures in building or showing the dialog so this callback does not throw
            // back into the player.
            ErrorReporter.getInstance().report(e3);
        }
    }
}
