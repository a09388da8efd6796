package app.playback;

/** Stands in for ExoPlayer's Player.Events (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class PlayerEvents {
}
