/*
 * Provider-neutral result of a sign-in, handed to onAuthenticationSuccess. It is a mutable holder
 * whose id and affiliate name may be null.
 */
package com.garderio.media.authkit.fox.models;

import android.support.annotation.Nullable;

/**
 * general model that represents user info
 */
public class LoggedInUserInfo {
    /**
     * The toolbox flow fills userId from Subscriber_Id and affiliateName from MSO.
     */
    @Nullable private String userId;
    @Nullable private String affiliateName;

    /**
     * Filled from AuthN_Token in the toolbox flow, and not marked nullable.
     */
    private String token;

    public LoggedInUserInfo(@Nullable String userId, @Nullable String affiliateName, String token) {
        this.userId = userId;
        this.affiliateName = affiliateName;
        this.token = token;
    }

    @Nullable public String getUserId() {
        return userId;
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    @Nullable public String getAffiliateName() {
        return affiliateName;
    }

    public void setAffiliateName(@Nullable String affiliateName) {
        this.affiliateName = affiliateName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
