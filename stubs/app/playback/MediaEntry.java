package app.playback;

/** Stands in for ExoPlayer's MediaItem (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class MediaEntry {
}
