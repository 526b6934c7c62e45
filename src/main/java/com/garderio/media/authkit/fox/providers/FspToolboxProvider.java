/*
 * Shows a packaged login page in a WebView and turns the token that page hands back into an
 * authentication success. setupWebview wires a JavaScript bridge named "toolbox" and a
 * WebViewClient, then loads the phone or tablet asset page. The page calls the bridge to check the
 * country, read a stored token and report the new one, and the client also accepts a token carried
 * in a navigated URL after the toolbox_user_token= marker. Each page start is recorded in
 * loadingPageUrl, and the bridge only acts while that URL is a packaged asset page.
 */
package com.garderio.media.authkit.fox.providers;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garderio.media.authkit.fox.AuthKit;
import com.garderio.media.authkit.fox.models.LoggedInUserInfo;
import com.garderio.media.authkit.fox.utils.StringUtils;

public class FspToolboxProvider extends FoxAuthProvider{
    private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";

    private String oldToken;
    private boolean isPhoneVersion;
    private String appName;
    /**
     * Written on the UI thread in onPageStarted and read on the thread WebView uses for bridge
     * calls, hence volatile; null until the first page starts.
     */
    private volatile String loadingPageUrl;

    /**
     * True only while the page most recently started lies under the asset prefix and its URL holds
     * no "..", so the asset login.html passes while a remote page, or an asset path that climbs
     * out with "..", does not.
     */
    private boolean isLocalPageLoaded() {
        String url = loadingPageUrl;
        return url != null && url.startsWith(LOCAL_PAGE_PREFIX) && !url.contains("..");
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    public boolean isPhoneVersion() {
        return isPhoneVersion;
    }

    /**
     * Must be set before setupWebview, which reads it once to choose between login.html and
     * login_tablet.html.
     */
    public void setIsPhoneVersion(boolean isPhoneVersion) {
        this.isPhoneVersion = isPhoneVersion;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebview(WebView webView, String currentCountryCode, AuthKit.OnAuthenticationEventListener onAuthenticationEventListener) {
        this.authenticationEventListener = onAuthenticationEventListener;
        // Both URLs are cleared so nothing left from an earlier page counts, neither for the load
        // check below nor for the bridge's asset-page test.
        currentUrl = null;
        loadingPageUrl = null;

        // use this to handle the login processes.
        WebSettings webviewSettings = webView.getSettings();
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setSavePassword(false);

        setupCookies();

        // Added before the first loadUrl so the page's scripts can reach window.toolbox when they
        // run.
        webView.addJavascriptInterface(new ToolboxJavascriptInterface(webView, currentCountryCode),
                "toolbox");
        webView.setWebViewClient(new ToolboxWebviewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                Log.d("ContentValues", "onConsoleMessage: " + message + " " + lineNumber + " " + sourceID);
            }
        });

        if (!StringUtils.isNotEmpty(currentUrl)) {
            if(isPhoneVersion()){
                webView.loadUrl(LOCAL_PAGE_PREFIX + "login.html");
            } else {
                webView.loadUrl(LOCAL_PAGE_PREFIX + "login_tablet.html");
            }
        }
    }

    @Override
    public void getUserChannelPermissions(String token, AuthKit.OnUserPermissionRequestListener onUserPermissionRequestListener) {
        // no channel permissions to look up for this provider
        if (onUserPermissionRequestListener != null) {
            onUserPermissionRequestListener.onUserPermissionRequest(null, null, null);
        }
    }

    /**
     * Bridge exposed to page script; WebView calls its methods on a background thread, not the UI
     * thread.
     */
    private class ToolboxJavascriptInterface {
        private String currentCountryCode;
        private WebView webView;

        public ToolboxJavascriptInterface(WebView webView, String countryCode) {
            this.currentCountryCode = countryCode;
            this.webView = webView;
        }

        @JavascriptInterface
        public boolean verifyCountry(String country) {
            // View changes must run on the UI thread, so showing the WebView is posted; it is
            // shown whatever the comparison below returns.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                }
            });
            // Case-insensitive, so "us" matches "US"; a null country from the page gives false.
            return country != null && country.equalsIgnoreCase(currentCountryCode);
        }

        @JavascriptInterface
        public void loginStatus(String token) {
            // Reports are ignored unless an asset page is loaded, so a token is only accepted from
            // the packaged login pages.
            if (!FspToolboxProvider.this.isLocalPageLoaded()) {
                return;
            }
            LoggedInUserInfo userInfo = new LoggedInUserInfo(null, null, token);

            FspToolboxProvider.this.notifyAuthenticationSuccess(userInfo, AuthKit.TOOLBOX_TYPE);
        }

        @JavascriptInterface
        public String getUserToken() {
            // Any page other than an asset page gets null instead of the stored token.
            if (!FspToolboxProvider.this.isLocalPageLoaded()) {
                return null;
            }
            return FspToolboxProvider.this.getOldToken();
        }
    }

    private class ToolboxWebviewClient extends WebViewClient {
        private FspToolboxProvider toolboxConfig;

        public ToolboxWebviewClient(FspToolboxProvider toolboxConfig) {
            this.toolboxConfig = toolboxConfig;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded first so the bridge's page check already sees the new URL while it loads.
            FspToolboxProvider.this.loadingPageUrl = url;
            super.onPageStarted(view, url, favicon);
            FspToolboxProvider.this.notifyLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            FspToolboxProvider.this.currentUrl = url;
            FspToolboxProvider.this.notifyLoadingFinished();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL carrying a token ends the flow: success is reported and returning true keeps
            // the WebView from opening it; other URLs get the default handling.
            if (StringUtils.isNotEmpty(url)) {
                String accessToken = getToolBoxAccessToken(url);
                if (StringUtils.isNotEmpty(accessToken)) {
                    LoggedInUserInfo userInfo = new LoggedInUserInfo(null, null, accessToken);
                    FspToolboxProvider.this.notifyAuthenticationSuccess(userInfo, AuthKit.TOOLBOX_TYPE);
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Returns null when the marker is absent; for .../done?toolbox_user_token=abc123&lang=en
         * the text after the marker is abc123&lang=en and the split keeps abc123, while a marker
         * at the very end gives an empty token.
         */
        private String getToolBoxAccessToken(String url) {
            String accessToken = null;
            int paramOffSet = url.indexOf(RESULT_SUCCESS);
            if (paramOffSet >= 0) {
                accessToken = url.substring(paramOffSet + RESULT_SUCCESS.length());
                // the token ends where a further parameter or the fragment starts
                accessToken = accessToken.split("[&#]")[0];
            }
            return accessToken;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the loading state is ended; no authentication failure is reported for a failed
            // page.
            FspToolboxProvider.this.notifyLoadingFinished();
        }
    }

    public static final String RESULT_SUCCESS = "toolbox_user_token=";

}
