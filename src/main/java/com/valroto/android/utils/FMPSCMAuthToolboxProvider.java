/*
 * Runs a WebView sign-in and turns its final redirect into a logged-in user. setupWebview sets up
 * the WebView, installs the inner client and loads toolboxUrl. The client reports page start,
 * finish and load errors through the inherited notify methods, and it checks each navigation. When
 * a URL starts with successCallback, the client reads the query parameter named by responseKey,
 * Base64-decodes it and parses it as JSON into ToolboxResponse. It then stores the result and
 * reports success. toolboxUrl, successCallback and responseKey must be set before setupWebview,
 * because the client reads the last two through the provider at each navigation.
 */
package com.valroto.android.utils;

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
import com.garderio.media.authkit.fox.providers.FoxAuthProvider;

import java.net.URL;

public class FMPSCMAuthToolboxProvider extends FoxAuthProvider {

    private String toolboxUrl;

    private String successCallback;

    private String responseKey;

    private ToolboxResponse responseSuccess;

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

    public ToolboxResponse getResponseSuccess() {
        return responseSuccess;
    }

    public void setResponseSuccess(ToolboxResponse responseSuccess) {
        this.responseSuccess = responseSuccess;
    }

    @Override
    public void setupWebview(WebView webview, String currentCountryCode, AuthKit.OnAuthenticationEventListener onAuthenticationEventListener) {
        // Clearing currentUrl makes the check below load the toolbox page unless something in
        // between sets it. onPageFinished refills it with each page that finishes loading.
        currentUrl = null;
        this.authenticationEventListener = onAuthenticationEventListener;

        WebSettings webSettings = webview.getSettings();
        // The toolbox page runs with JavaScript enabled, and the WebView is told not to offer to
        // save passwords typed into it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        setupCookies();

        webview.setVisibility(View.VISIBLE);
        // The client gets this provider rather than copies of its settings, so a later
        // setSuccessCallback or setResponseKey applies to the next navigation it checks.
        webview.setWebViewClient(new FMPToolboxWebviewClient(this));

        if (!com.garderio.media.authkit.fox.utils.StringUtils.isNotEmpty(currentUrl)) {
            webview.loadUrl(getToolboxUrl());
        }
    }

    @Override
    public void getUserChannelPermissions(String accessToken, AuthKit.OnUserPermissionRequestListener onUserPermissionRequestListener) {
        // Answers at once with three nulls and sends no request for the token; a null listener is
        // skipped.
        if (onUserPermissionRequestListener != null) {
            onUserPermissionRequestListener.onUserPermissionRequest(null, null, null);
        }
    }

    /**
     * The class is non-static, so besides reading settings through toolboxConfig it calls the
     * provider's notify methods and setResponseSuccess directly on the same instance.
     */
    private class FMPToolboxWebviewClient extends WebViewClient {

        private FMPSCMAuthToolboxProvider toolboxConfig;

        public FMPToolboxWebviewClient(FMPSCMAuthToolboxProvider toolboxConfig) {
            this.toolboxConfig = toolboxConfig;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            notifyLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            currentUrl = url;
            notifyLoadingFinished();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Loading is marked finished before the failure is reported, closing the loading state
            // opened in onPageStarted.
            notifyLoadingFinished();
            notifyAuthenticationFailed(new WebviewLoadFailedException("Cannot load webview " + failingUrl));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefix match: any URL beginning with the callback text counts, query included.
            // successCallback must be non-null here, or startsWith throws NullPointerException.
            if (url.startsWith(toolboxConfig.getSuccessCallback())) {
                ToolboxResponse response = getReponse(url, toolboxConfig.getResponseKey());
                // If parsing threw, getReponse has already reported a failure, so the else branch
                // reports a second one.
                if (response != null && response.getUserInfo() != null) {
                    setResponseSuccess(response);
                    ToolboxResponse.UserInfo info = response.getUserInfo();
                    LoggedInUserInfo loggedInUserInfo = new LoggedInUserInfo(info.getSubscriberId(), info.getMso(), info.getAuthNToken());
                    notifyAuthenticationSuccess(loggedInUserInfo, AuthKit.TOOLBOX_TYPE);
                    // Returning true stops the WebView from loading the callback URL. On failure
                    // the call falls through to the default WebViewClient behaviour, which lets
                    // the navigation proceed.
                    return true;
                } else {
                    notifyAuthenticationFailed(new AuthenticationFailedException(-1, "Toolbox response has no user info"));
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Returns null when the URL has no query, no part matches the key, or any step throws. If
         * the key appears more than once, the last match wins.
         */
        private ToolboxResponse getReponse(String url, String key) {
            ToolboxResponse response = null;
            try {
                // A MalformedURLException, a bad Base64 value or unparsable JSON all land in the
                // catch below.
                String queryToolBox = new URL(url).getQuery();
                if (queryToolBox != null) {
                    String[] queryToolBoxList = queryToolBox.split("&");
                    for (String part : queryToolBoxList) {
                        String[] keyValue = part.split("=");
                        // Only parts that split into exactly two pieces are used, and the name is
                        // compared ignoring case. For example, key "R" matches "r=XYZ" in
                        // "a=1&r=XYZ".
                        if (keyValue.length == 2 && keyValue[0].equalsIgnoreCase(key)) {
                            byte[] data = Base64.decode(keyValue[1], Base64.DEFAULT);
                            // new String(data) decodes the bytes with the platform default
                            // charset.
                            response = new Gson().fromJson(new String(data), ToolboxResponse.class);
                        }
                    }
                }
            } catch (Exception e) {
                notifyAuthenticationFailed(new AuthenticationFailedException(-1, "Can not retrieve user info from response"));
            }
            return response;
        }
    }

    /**
     * Gson target for the decoded payload; the SerializedName values are the JSON keys. Only
     * userInfo is read by the success path, while signature and message are kept as parsed.
     */
    public static class ToolboxResponse {
        @SerializedName("User_Info")
        private UserInfo userInfo;

        @SerializedName("Signature")
        private String signature;

        @SerializedName("Message")
        private String message;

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
         * Of these fields, the success path reads only subscriberId, mso and authNToken, to build
         * LoggedInUserInfo.
         */
        public static class UserInfo {
            @SerializedName("Subscriber_Id")
            private String subscriberId;

            @SerializedName("MSO")
            private String mso;

            @SerializedName("Auth_Level")
            private String authLevel;

            @SerializedName("Country_Code")
            private String countryCode;

            @SerializedName("Timestamp")
            private String timestamp;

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
