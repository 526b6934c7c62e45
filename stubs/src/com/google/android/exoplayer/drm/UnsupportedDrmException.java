/*
 * Stand-in for ExoPlayer 1.x, written for this project. Thrown or reported when the DRM scheme
 * cannot be used.
 */
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    /**
     * Unlike ExoPlayer, stores no reason field.
     */
    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM, reason " + reason);
    }
}
