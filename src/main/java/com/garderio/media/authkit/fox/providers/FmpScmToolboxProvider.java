/*
 * Runs the toolbox sign-in inside a WebView. setupWebview clears cookies, installs a client and
 * loads the toolbox URL, and the client then watches every navigation. When a URL starts with the
 * configured success callback, the client takes the response parameter from its query,
 * Base64-decodes it and parses the JSON into ToolboxResponse. Its user info becomes a
 * LoggedInUserInfo reported as TOOLBOX_TYPE. Page start, finish and load errors become loading and
 * failure events on the listener held by FoxAuthProvider.
 */
package com.garderio.media.authkit.fox.providers;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.garderio.media.authkit.fox.AuthKit;
import com.garderio.media.authkit.fox.exceptions.AuthenticationFailedException;
import com.garderio.media.authkit.fox.exceptions.WebviewLoadFailedException;
import com.garderio.media.authkit.fox.models.LoggedInUserInfo;
import com.garderio.media.authkit.fox.utils.StringUtils;

import java.net.URL;

/**
 * configuration for toolbox authentication
 */
public class FmpScmToolboxProvider extends FoxAuthProvider {
    //****** FMP Configuration *************
    private String toolboxUrl;
    /**
     * URL prefix that marks the redirect carrying the sign-in result. It must be set before
     * navigation starts, because shouldOverrideUrlLoading calls startsWith with it.
     */
    private String successCallback;
    /**
     * Name of the query parameter, matched ignoring case, whose value holds the Base64-encoded
     * JSON response.
     */
    private String responseKey;

    public String getToolboxUrl() {
        return toolboxUrl;
    }

    public void setToolboxUrl(String toolboxUrl) {
        this.toolboxUrl = toolboxUrl;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(String successCallback) {
        this.successCallback = successCallback;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }

    @Override
    public void setupWebview(WebView webView, String currentCountryCode,
                             AuthKit.OnAuthenticationEventListener onAuthenticationEventListener) {
        // Cleared so that a page left from an earlier setup can't block the load at the end of
        // this method.
        this.currentUrl = null;
        // Stored in the base-class field that the notify helpers use.
        this.authenticationEventListener = onAuthenticationEventListener;
        // ********* basic web view setup **************
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the toolbox pages, and password saving is turned off so the
        // WebView does not keep credentials.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);

        // Clears all cookies so that no earlier session carries into this sign-in.
        setupCookies();

        // Shows the WebView that AuthKit hid while preparing.
        webView.setVisibility(View.VISIBLE);
        // A new client is made for each setup, bound to this provider's callback and response
        // settings.
        webView.setWebViewClient(new FMPToolboxWebviewClient(this));

        // currentUrl was just cleared, so the toolbox URL loads on every setup. The country code
        // plays no part in it.
        if (!StringUtils.isNotEmpty(this.currentUrl)) {
            webView.loadUrl(getToolboxUrl());
        }
    }

    @Override
    public void getUserChannelPermissions(String userToken, AuthKit.OnUserPermissionRequestListener onUserPermissionRequestListener) {
        // toolbox provides no channel permissions, just report empty results
        if (onUserPermissionRequestListener != null) {
            // All three arguments are null rather than empty lists, so listeners must null-check
            // them.
            onUserPermissionRequestListener.onUserPermissionRequest(null, null, null);
        }
    }
    //****************************************** Web view client *************************************************

    private class FMPToolboxWebviewClient extends WebViewClient {
        /**
         * Always the enclosing provider, passed in as this by setupWebview.
         */
        private FmpScmToolboxProvider toolboxConfig;

        public FMPToolboxWebviewClient(FmpScmToolboxProvider toolboxConfig) {
            this.toolboxConfig = toolboxConfig;
        }

        /**
         * Every page start raises onLoading on the listener.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            notifyLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Records the last finished URL in the shared base-class field.
            currentUrl = url;

            notifyLoadingFinished();
        }

        /**
         * Uses the older error callback. Loading is ended before the failure is reported.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            notifyLoadingFinished();
            notifyAuthenticationFailed(new WebviewLoadFailedException("Cannot load webview " + failingUrl));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Every navigation is tested against the prefix; any other URL falls through to
            // default handling.
            if (url.startsWith(toolboxConfig.getSuccessCallback())) {
                // extract params sent back from server
                ToolboxResponse response = getReponse(url, toolboxConfig.getResponseKey());
                // Success needs both a parsed response and its User_Info. Subscriber_Id, MSO and
                // AuthN_Token become userId, affiliateName and token. Returning true keeps the
                // WebView from loading the callback URL.
                if (response != null && response.userInfo != null) {

                    ToolboxResponse.UserInfo info = response.userInfo;
                    LoggedInUserInfo loggedInUserInfo = new LoggedInUserInfo(info.getSubscriberId(), info.getMso(), info.getAuthNToken());

                    notifyAuthenticationSuccess(loggedInUserInfo, AuthKit.TOOLBOX_TYPE);
                    return true;
                }

                // A callback without usable user info is reported as a failure with code -1, and
                // the URL then goes to default loading.
                notifyAuthenticationFailed(new AuthenticationFailedException(-1, "Toolbox response is null"));
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Reads the Base64 encoded JSON response from the callback url query
         */
        private ToolboxResponse getReponse(String url, String responseKey) {
            // Stays null when the query is missing or no parameter matches.
            ToolboxResponse authResponse = null;

            try {
                URL callbackUrl = new URL(url);
                String query = callbackUrl.getQuery();

                if (query != null) {
                    // Splits on & and then on =, and only pairs with exactly one = count. With
                    // query "a=1&Resp=X" and responseKey "resp", the second pair matches and X is
                    // decoded; "k=v=w" is skipped.
                    String[] params = query.split("&");

                    for (String param : params) {
                        String[] value = param.split("=");
                        // The loop has no break, so if the key appears more than once, the last
                        // match wins.
                        if (value.length == 2 && value[0].equalsIgnoreCase(responseKey)) {
                            byte[] decodedValue = Base64.decode(value[1], Base64.DEFAULT);
                            // The bytes become a String in the platform default charset, which is
                            // UTF-8 on Android. Gson maps the keys by their @SerializedName names.
                            authResponse = new Gson().fromJson(new String(decodedValue), ToolboxResponse.class);
                        }
                    }
                }
            } catch (Exception e) {
                // A bad URL, bad Base64 or bad JSON all land here. The listener gets a failure
                // with code -1, and anything parsed before the error is still returned.
                notifyAuthenticationFailed(new AuthenticationFailedException(-1,
                        "Can not retrieve user info from response"));
            }

            return authResponse;
        }
    }

    /**
     * Shape of the decoded JSON: Message, Signature and a nested User_Info object.
     */
    private static class ToolboxResponse {
        @SerializedName("Message")
        private String message;
        @SerializedName("Signature")
        private String signature;
        @SerializedName("User_Info")
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Nested User_Info object. Only its subscriber id, MSO and AuthN token feed
         * LoggedInUserInfo here.
         */
        private static class UserInfo {
            @SerializedName("Subscriber_Id")
            private String subscriberId;
            @SerializedName("MSO")
            private String mso;
            @SerializedName("Timestamp")
            private String timestamp;
            @SerializedName("Auth_Level")
            private String authLevel;
            @SerializedName("Country_Code")
            private String countryCode;
            @SerializedName("AuthN_Token")
            private String authNToken;

            public String getSubscriberId() {
                return subscriberId;
            }

            public void setSubscriberId(String subscriberId) {
                this.subscriberId = subscriberId;
            }

            public String getMso() {
                return mso;
            }

            public void setMso(String mso) {
                this.mso = mso;
            }

            public String getAuthLevel() {
                return authLevel;
            }

            public void setAuthLevel(String authLevel) {
                this.authLevel = authLevel;
            }

            public String getCountryCode() {
                return countryCode;
            }

            public void setCountryCode(String countryCode) {
                this.countryCode = countryCode;
            }

            public String getAuthNToken() {
                return authNToken;
            }

            public void setAuthNToken(String authNToken) {
                this.authNToken = authNToken;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }
        }
    }
}
