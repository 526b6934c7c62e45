/*
 * Holds one DRM request: its id, its payload bytes and a type code. The getter returns the same
 * array the constructor received, not a copy.
 */
package com.valroto.android.mediakit.player.drm;

import java.util.UUID;

public class DrmRequest {

    /**
     * These are the four valid values for requestType; the constructor does not check it.
     */
    public static final int REQUEST_TYPE_INITIAL = 0;
    public static final int REQUEST_TYPE_RENEWAL = 1;
    public static final int REQUEST_TYPE_RELEASE = 2;
    public static final int REQUEST_TYPE_PROVISION = 3;

    private UUID requestId;
    private byte[] data;
    private int requestType;

    public DrmRequest(UUID requestId, byte[] data, int requestType) {
        this.requestId = requestId;
        this.data = data;
        this.requestType = requestType;
    }

    public UUID getRequestId() {
        return requestId;
    }

    public byte[] getData() {
        return data;
    }

    public int getRequestType() {
        return requestType;
    }
}
