/*
 * Read-only country record with ISO code, display name and an OAuth flag; the class sets no field
 * itself, so all three keep their defaults unless filled from outside.
 */
package com.garderio.media.authkit.fox.models;

/**
 * A country the sign-in service knows, as listed by GET /countries?app_code=
 */
public class Country {
    private String isoCode;
    private String name;
    private boolean oauthAuthentication;

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    public boolean isOauthAuthentication() {
        return oauthAuthentication;
    }
}
