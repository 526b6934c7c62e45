/*
 * Checked exception for a failure to get a user's channel permissions. Each of its four
 * constructors only forwards message and cause to Exception.
 */
package com.garderio.media.authkit.fox.exceptions;

public class UserPermissionRetrievedFailException extends Exception {
    public UserPermissionRetrievedFailException() {
    }

    public UserPermissionRetrievedFailException(String detailMessage) {
        super(detailMessage);
    }

    public UserPermissionRetrievedFailException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UserPermissionRetrievedFailException(Throwable throwable) {
        super(throwable);
    }
}
