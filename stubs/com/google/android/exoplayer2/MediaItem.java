package com.google.android.exoplayer2;

/** Stands in for ExoPlayer's MediaItem (ExoPlayer is not served): only a parameter type of Player.Listener. */
public final class MediaItem {
}
