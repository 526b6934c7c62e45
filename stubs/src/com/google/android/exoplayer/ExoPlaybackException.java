/*
 * Stand-in for ExoPlayer 1.x, written for this project. The error the player reports through
 * Listener.onPlayerError; it wraps the cause (a load, DRM or renderer failure).
 */
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
