/*
 * Checked exception with no state of its own: each of its four constructors passes an optional
 * detail message and cause straight to Exception.
 */
package com.valroto.android.mediakit.player.exception;

public class DrmInfoRequestFailedException extends Exception {

    public DrmInfoRequestFailedException() {
    }

    public DrmInfoRequestFailedException(String detailMessage) {
        super(detailMessage);
    }

    public DrmInfoRequestFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DrmInfoRequestFailedException(Throwable throwable) {
        super(throwable);
    }
}
