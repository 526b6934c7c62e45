/*
 * Checked exception that keeps the service's numeric error code next to its message; the message
 * is passed to super and also kept in its own field, so getMessage and getErrorMessage return the
 * same text.
 */
package com.garderio.media.authkit.fox.exceptions;

/**
 * The sign-in service refused the user: its error code and its (decoded) description.
 */
public class AuthenticationFailedException extends Exception {
    private final int code;
    private final String errorMessage;

    public AuthenticationFailedException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
