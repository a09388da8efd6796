package app.video;

/** Stands in for ExoPlayer's VideoSize (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class FrameSize {
}
