/*
 * Stand-in for ExoPlayer 1.x, written for this project. The format of a loaded chunk, as passed to
 * the chunk load events; only its MIME type is needed.
 */
package com.google.android.exoplayer.chunk;

public class Format {

    public final String mimeType;

    public Format(String mimeType) {
        this.mimeType = mimeType;
    }
}
