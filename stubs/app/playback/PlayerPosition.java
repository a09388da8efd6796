package app.playback;

/** Stands in for ExoPlayer's Player.PositionInfo (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class PlayerPosition {
}
