package com.google.android.exoplayer2.video;

/** Stands in for ExoPlayer's VideoSize (ExoPlayer is not served): only a parameter type of Player.Listener. */
public final class VideoSize {
}
