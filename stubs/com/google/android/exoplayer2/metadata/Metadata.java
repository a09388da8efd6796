package com.google.android.exoplayer2.metadata;

/** Stands in for ExoPlayer's Metadata (ExoPlayer is not served): only a parameter type of Player.Listener. */
public final class Metadata {
}
