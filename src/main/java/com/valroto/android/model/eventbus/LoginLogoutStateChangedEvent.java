/*
 * Event carrying login and logout outcome flags plus a source string, all public and set once by
 * the constructor.
 */
package com.valroto.android.model.eventbus;

public class LoginLogoutStateChangedEvent {
    public boolean isLoginSuccess;
    public boolean isLogoutSuccess;
    public String source;

    public LoginLogoutStateChangedEvent(boolean loginSuccess, boolean isLogoutSuccess, String source) {
        this.isLoginSuccess = loginSuccess;
        this.isLogoutSuccess = isLogoutSuccess;
        this.source = source;
    }
}
