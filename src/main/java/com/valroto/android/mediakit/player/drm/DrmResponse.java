/*
 * Simple pair of result bytes and failure; either part may be set.
 */
package com.valroto.android.mediakit.player.drm;

/**
 * Answer to a DrmRequest: the data for the DRM agent, or the exception that stopped it.
 */
public class DrmResponse {

    private byte[] data;
    private Exception exception;

    public DrmResponse(byte[] data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public static DrmResponse empty() {
        // An empty array rather than null, with no exception, so callers can read the data length
        // without a null check.
        return new DrmResponse(new byte[0], null);
    }

    public byte[] getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }
}
