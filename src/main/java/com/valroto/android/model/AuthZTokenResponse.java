/*
 * Reply that carries an authorization token; its ok check comes from Response.
 */
package com.valroto.android.model;

/**
 * {"status":"ok","authz_token":"..."}
 */
public class AuthZTokenResponse extends Response {

    private String authz_token;

    public String getAuthz_token() {
        return authz_token;
    }
}
