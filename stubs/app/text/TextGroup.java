package app.text;

/** Stands in for ExoPlayer's CueGroup (ExoPlayer is not served): only a parameter type of PlayerListener. */
public final class TextGroup {
}
