package app.playback;

/** Stands in for ExoPlayer's Tracks (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class TrackInfo {
}
