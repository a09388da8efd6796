package app.playback;

/** Stands in for ExoPlayer's PlaybackParameters (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class PlayerParameters {
}
