/*
 * Base reply that exposes only whether its status says ok.
 */
package com.valroto.android.model;

/**
 * Base of the JSON replies the player's network tasks read: {"status":"ok", ...}.
 */
public class Response {

    private String status;

    public boolean isOk() {
        // The comparison ignores case, so "OK" passes; a missing status gives false rather than an
        // error.
        return "ok".equalsIgnoreCase(status);
    }
}
