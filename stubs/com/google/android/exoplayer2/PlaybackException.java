package com.google.android.exoplayer2;

/** Stands in for ExoPlayer's PlaybackException (ExoPlayer is not served): the error a player reports. */
public class PlaybackException extends Exception {
    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
