package app.playback;

/** Stands in for ExoPlayer's MediaMetadata (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class MediaDetails {
}
