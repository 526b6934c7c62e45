/*
 * Base for providers that run a sign-in inside a WebView. Subclasses implement setupWebview and
 * getUserChannelPermissions, keep the listener they are given in the shared field, and report
 * through the null-checked notify helpers. setupCookies clears the cookie store before a new
 * sign-in.
 */
package com.garderio.media.authkit.fox.providers;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garderio.media.authkit.fox.AuthKit;
import com.garderio.media.authkit.fox.models.LoggedInUserInfo;

public abstract class FoxAuthProvider {
    /**
     * Set by subclasses in setupWebview; events are dropped while it is null.
     */
    protected AuthKit.OnAuthenticationEventListener authenticationEventListener;

    /**
     * Last URL a subclass recorded. Subclasses both reset and update it.
     */
    protected String currentUrl;

    public abstract void setupWebview(WebView webView, String currentCountryCode,
                             AuthKit.OnAuthenticationEventListener onAuthenticationEventListener);

    public abstract void getUserChannelPermissions(String userToken, AuthKit.OnUserPermissionRequestListener onUserPermissionRequestListener);

    /**
     * CookieManager is process-wide, so this wipes cookies for every WebView in the app. From
     * Lollipop on, the removals run asynchronously with no callback and may still be in progress
     * when the first page loads; older versions use removeAllCookie.
     */
    protected void setupCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    protected void notifyLoading() {
        if (this.authenticationEventListener != null) {
            this.authenticationEventListener.onLoading();
        }
    }

    protected void notifyLoadingFinished() {
        if (this.authenticationEventListener != null) {
            this.authenticationEventListener.onLoadingFinished();
        }
    }

    protected void notifyAuthenticationSuccess(LoggedInUserInfo loggedInUserInfo, @AuthKit.AuthType int type) {
        if (this.authenticationEventListener != null) {
            this.authenticationEventListener.onAuthenticationSuccess(loggedInUserInfo, type);
        }
    }

    protected void notifyAuthenticationFailed(Exception ex) {
        if (this.authenticationEventListener != null) {
            this.authenticationEventListener.onAuthenticationFailed(ex);
        }
    }
}
