package com.google.android.exoplayer2.text;

/** Stands in for ExoPlayer's CueGroup (ExoPlayer is not served): only a parameter type of Player.Listener. */
public final class CueGroup {
}
