package app.playback;

import app.metadata.MetadataBundle;
import app.text.TextGroup;
import app.video.FrameSize;

import com.google.android.exoplayer2.PlaybackException;

import java.util.List;

/**
 * Stands in for ExoPlayer's Player.Listener (ExoPlayer is not served). The ExoPlayer stand-in calls
 * onPlayingChanged and onError; the other callbacks are declared for the listeners that implement
 * them and are never called.
 */
public interface PlayerListener {
    void onListChanged(List list);

    void onLevelChanged(int i, boolean z);

    void onDetailsChanged(MediaDetails mediaDetails);

    void onSizeChanged(int i, int i2);

    void onErrorChanged(PlaybackException playbackException);

    void onModeChanged(int i);

    void onEntryChanged(MediaEntry mediaEntry, int i);

    void onFrameSizeChanged(FrameSize frameSize);

    void onTextChanged(TextGroup textGroup);

    void onLoadingChanged(boolean z);

    void onCommandsChanged(PlayerCommands playerCommands);

    void onReadyStateChanged(int i, boolean z);

    void onStatusChanged(int i);

    void onEvents(PlayerEvents playerEvents);

    void onFlagChanged(boolean z);

    void onTracksChanged(TrackInfo trackInfo);

    void onReasonChanged(int i);

    void onMetadata(MetadataBundle metadataBundle);

    void onParametersChanged(PlayerParameters playerParameters);

    void onRepeatChanged(int i);

    void onRendered();

    void onEnabledChanged(boolean z);

    void onPositionChanged(int i, PlayerPosition oldPosition, PlayerPosition newPosition);

    /** Called with true when playback starts and with false when it pauses, ends or stops. */
    void onPlayingChanged(boolean z);

    /** Called when the source cannot be opened or the media player reports an error. */
    void onError(PlaybackException playbackException);
}
