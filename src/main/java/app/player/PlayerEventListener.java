package app.player;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.crash.ErrorReporter;
import app.metadata.MetadataBundle;
import app.playback.MediaDetails;
import app.playback.MediaEntry;
import app.playback.PlayerCommands;
import app.playback.PlayerEvents;
import app.playback.PlayerListener;
import app.playback.PlayerParameters;
import app.playback.PlayerPosition;
import app.playback.TrackInfo;
import app.text.TextGroup;
import app.video.FrameSize;

import com.selralor.fbvideodownloader.R;
import com.selralor.fbvideodownloader.activities.VideoPlayerActivity;
import com.google.android.exoplayer2.PlaybackException;

import java.util.List;

/**
 * Only playing-state changes and errors are acted on, and every other callback is left empty.
 */
public final class PlayerEventListener implements PlayerListener {
    public final VideoPlayerActivity activity;

    public PlayerEventListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onListChanged(List list) {
    }

    @Override
    public final void onLevelChanged(int i, boolean z) {
    }

    @Override
    public final void onDetailsChanged(MediaDetails mediaDetails) {
    }

    @Override
    public final void onSizeChanged(int i, int i2) {
    }

    @Override
    public final void onErrorChanged(PlaybackException playbackException) {
    }

    @Override
    public final void onModeChanged(int i) {
    }

    @Override
    public final void onEntryChanged(MediaEntry mediaEntry, int i) {
    }

    @Override
    public final void onFrameSizeChanged(FrameSize frameSize) {
    }

    @Override
    public final void onTextChanged(TextGroup textGroup) {
    }

    @Override
    public final void onLoadingChanged(boolean z) {
    }

    @Override
    public final void onCommandsChanged(PlayerCommands playerCommands) {
    }

    @Override
    public final void onReadyStateChanged(int i, boolean z) {
    }

    @Override
    public final void onStatusChanged(int i) {
    }

    @Override
    public final void onEvents(PlayerEvents playerEvents) {
    }

    @Override
    public final void onFlagChanged(boolean z) {
    }

    @Override
    public final void onTracksChanged(TrackInfo trackInfo) {
    }

    @Override
    public final void onReasonChanged(int i) {
    }

    @Override
    public final void onMetadata(MetadataBundle metadataBundle) {
    }

    @Override
    public final void onParametersChanged(PlayerParameters playerParameters) {
    }

    @Override
    public final void onRepeatChanged(int i) {
    }

    @Override
    public final void onRendered() {
    }

    @Override
    public final void onEnabledChanged(boolean z) {
    }

    @Override
    public final void onPositionChanged(int i, PlayerPosition oldPosition, PlayerPosition newPosition) {
    }

    /**
     * 128 is FLAG_KEEP_SCREEN_ON. It is set while playing and cleared otherwise, so the screen can
     * sleep when playback stops.
     */
    @Override
    public final void onPlayingChanged(boolean z) {
        Activity activity;
        if (z) {
            activity = this.activity;
            activity.getWindow().addFlags(128);
            return;
        }
        activity = this.activity;
        activity.getWindow().clearFlags(128);
    }

    @Override
    public final void onError(PlaybackException playbackException) {
        // Every error is reported first, whatever happens next.
        ErrorReporter.getInstance().report(playbackException);
        final VideoPlayerActivity videoPlayerActivity = this.activity;
        // A finishing activity gets no dialog. The player is stopped and released, and a failure
        // there is only reported.
        if (videoPlayerActivity.isFinishing()) {
            try {
                videoPlayerActivity.getWindow().clearFlags(128);
                videoPlayerActivity.player.stop();
                videoPlayerActivity.player.release();
                return;
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
                return;
            }
        }
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(videoPlayerActivity, 0);
            try {
                // If reading the message throws, the download-failed text is shown instead.
                dialogBuilder.setMessage(playbackException.getMessage());
            } catch (Exception e2) {
                dialogBuilder.setMessage(R.string.label_download_failed);
                ErrorReporter.getInstance().report(e2);
            }
            dialogBuilder.setPositiveButton(videoPlayerActivity.getString(R.string.txt_ok), new DialogClickListener(2, this));
            // The dialog is marked not cancelable, leaving the OK button as its way out.
            dialogBuilder.setCancelable(false);
            // The activity is checked again, since it may have begun finishing while the dialog
            // was built.
            if (!videoPlayerActivity.isFinishing()) {
                dialogBuilder.show();
            }
        } catch (Exception e3) {
            ErrorReporter.getInstance().report(e3);
        }
    }
}
