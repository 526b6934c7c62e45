/*
 * Carries either a license data string or the exception raised while getting it, through two
 * public fields.
 */
package com.valroto.android.model;

public class WidevinceLicenseResponse {
    public String licenseDataString;
    public Exception exception;
}
