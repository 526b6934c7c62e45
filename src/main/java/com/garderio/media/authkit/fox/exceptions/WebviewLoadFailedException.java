/*
 * Checked exception that the toolbox web client reports through onAuthenticationFailed when a page
 * fails to load, with the failing URL in its message.
 */
package com.garderio.media.authkit.fox.exceptions;

public class WebviewLoadFailedException extends Exception {
    public WebviewLoadFailedException() {
    }

    public WebviewLoadFailedException(String detailMessage) {
        super(detailMessage);
    }

    public WebviewLoadFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WebviewLoadFailedException(Throwable throwable) {
        super(throwable);
    }
}
