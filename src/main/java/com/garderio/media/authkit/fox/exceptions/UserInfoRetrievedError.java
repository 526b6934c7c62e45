/*
 * Checked exception for a failure to get user info. Its four constructors only forward message and
 * cause to Exception.
 */
package com.garderio.media.authkit.fox.exceptions;

public class UserInfoRetrievedError extends Exception {
    public UserInfoRetrievedError() {
    }

    public UserInfoRetrievedError(String detailMessage) {
        super(detailMessage);
    }

    public UserInfoRetrievedError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UserInfoRetrievedError(Throwable throwable) {
        super(throwable);
    }
}
