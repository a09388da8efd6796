package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Stands in for ExoPlayer's Player (ExoPlayer is not served): addListener, the Listener and the
 * nested types its callbacks take.
 */
public interface Player {
    void addListener(Listener listener);

    /**
     * Stands in for Player.Listener. The ExoPlayer stand-in calls onIsPlayingChanged and
     * onPlayerError; the other callbacks are declared for the listeners that implement them and
     * are never called. onDetailsChanged, onModeChanged, onReadyStateChanged, onStatusChanged,
     * onFlagChanged, onReasonChanged and onEnabledChanged keep the names the app's listener gives
     * them: their parameters fit more than one of the library's callbacks.
     */
    interface Listener {
        void onCues(List cues);

        void onDeviceVolumeChanged(int volume, boolean muted);

        void onDetailsChanged(MediaMetadata mediaMetadata);

        void onSurfaceSizeChanged(int width, int height);

        void onPlayerErrorChanged(PlaybackException error);

        void onModeChanged(int i);

        void onMediaItemTransition(MediaItem mediaItem, int reason);

        void onVideoSizeChanged(VideoSize videoSize);

        void onCues(CueGroup cueGroup);

        void onLoadingChanged(boolean z);

        void onAvailableCommandsChanged(Commands availableCommands);

        void onReadyStateChanged(int i, boolean z);

        void onStatusChanged(int i);

        void onEvents(Player player, Events events);

        void onFlagChanged(boolean z);

        void onTracksChanged(Tracks tracks);

        void onReasonChanged(int i);

        void onMetadata(Metadata metadata);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onRepeatModeChanged(int repeatMode);

        void onRenderedFirstFrame();

        void onEnabledChanged(boolean z);

        void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason);

        /** Called with true when playback starts and with false when it pauses, ends or stops. */
        void onIsPlayingChanged(boolean isPlaying);

        /** Called when the source cannot be opened or the media player reports an error. */
        void onPlayerError(PlaybackException error);
    }

    /** Stands in for Player.Commands: only a parameter type of Listener. */
    final class Commands {
    }

    /** Stands in for Player.Events: only a parameter type of Listener. */
    final class Events {
    }

    /** Stands in for Player.PositionInfo: only a parameter type of Listener. */
    final class PositionInfo {
    }
}
