/*
 * Read-only user record holding an id and the user's affiliates; the list is null when never
 * assigned.
 */
package com.garderio.media.authkit.fox.models;

import java.util.List;

/**
 * The signed-in user as GET /users/me.json returns it
 */
public class OauthUserInfo {
    private String id;
    private List<Affiliate> affiliates;

    public String getId() {
        return id;
    }

    public List<Affiliate> getAffiliates() {
        return affiliates;
    }
}
