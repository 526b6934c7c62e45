/*
 * Checked exception that AuthKit passes to onAuthenticationFailed when the current country code
 * doesn't equal the single configured iso code.
 */
package com.garderio.media.authkit.fox.exceptions;

public class CountryCodeNotMatchedException extends Exception {
    public CountryCodeNotMatchedException() {
    }

    public CountryCodeNotMatchedException(String detailMessage) {
        super(detailMessage);
    }

    public CountryCodeNotMatchedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CountryCodeNotMatchedException(Throwable throwable) {
        super(throwable);
    }
}
