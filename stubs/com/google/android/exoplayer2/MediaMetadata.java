package com.google.android.exoplayer2;

/** Stands in for ExoPlayer's MediaMetadata (ExoPlayer is not served): only a parameter type of Player.Listener. */
public final class MediaMetadata {
}
