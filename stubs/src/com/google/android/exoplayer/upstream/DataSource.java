/*
 * Stand-in for ExoPlayer 1.x, written for this project. Reads bytes from a URI: open, read until
 * -1, close. One instance serves one reader at a time.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * open takes a Uri, whereas ExoPlayer's takes a DataSpec with a range.
 */
public interface DataSource {

    /** Opens the URI and returns its length in bytes, or -1 if the length is not known. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Closes what open opened; does nothing if nothing is open. */
    void close() throws IOException;
}
