/*
 * Signs a user in through a remote OAuth login page or, when a token is already known, skips the
 * page and goes straight to the user-info lookup. Without a token, setupWebview clears the
 * WebView, loads the login URL with device, channel and app parameters, and relies on
 * OauthWebViewClient to catch the navigation to a result/success# or result/error# address. A
 * success URL's access_token feeds getUserInfo, whose Retrofit callback builds a LoggedInUserInfo
 * and reports success, while error URLs, failed loads and failed lookups report failure. The
 * Retrofit service is built lazily from apiUrl plus apiVersion, and Builder checks and normalises
 * these settings first.
 */
package com.garderio.media.authkit.fox.providers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garderio.media.authkit.fox.AuthKit;
import com.garderio.media.authkit.fox.exceptions.AuthenticationFailedException;
import com.garderio.media.authkit.fox.exceptions.UserInfoRetrievedError;
import com.garderio.media.authkit.fox.exceptions.UserPermissionRetrievedFailException;
import com.garderio.media.authkit.fox.exceptions.WebviewLoadFailedException;
import com.garderio.media.authkit.fox.http.OauthNetworkService;
import com.garderio.media.authkit.fox.models.Affiliate;
import com.garderio.media.authkit.fox.models.LoggedInUserInfo;
import com.garderio.media.authkit.fox.models.OauthUserInfo;
import com.garderio.media.authkit.fox.models.UserChannelPermissions;
import com.garderio.media.authkit.fox.utils.AndroidUtils;
import com.garderio.media.authkit.fox.utils.HttpUtils;
import com.garderio.media.authkit.fox.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class OauthProvider extends FoxAuthProvider {
    private String apiUrl;
    private String apiVersion;
    private String loginWebviewUrl;
    private OauthNetworkService oauthNetworkService;
    private String customDeviceName;
    private String customDeviceId;
    /**
     * When non-empty at setupWebview, the login page is skipped and this token goes straight to
     * the user-info lookup.
     */
    private String oldToken;
    private String channelName;
    private String appCode;
    /**
     * Set by Builder to the caller's client or to a new one bound to this provider; setupWebview
     * installs it on the WebView.
     */
    private OauthWebViewClient oauthWebViewClient;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getLoginWebviewUrl() {
        return loginWebviewUrl;
    }

    public void setLoginWebviewUrl(String loginWebviewUrl) {
        this.loginWebviewUrl = loginWebviewUrl;
    }

    public String getCustomDeviceName() {
        return customDeviceName;
    }

    public void setCustomDeviceName(String customDeviceName) {
        this.customDeviceName = customDeviceName;
    }

    public String getCustomDeviceId() {
        return customDeviceId;
    }

    public void setCustomDeviceId(String customDeviceId) {
        this.customDeviceId = customDeviceId;
    }

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public OauthWebViewClient getOauthWebViewClient() {
        return oauthWebViewClient;
    }

    public void setOauthWebViewClient(OauthWebViewClient oauthWebViewClient) {
        this.oauthWebViewClient = oauthWebViewClient;
    }

    public boolean isAlreadyHasToken() {
        return StringUtils.isNotEmpty(oldToken);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebview(WebView webView, String currentCountryCode, AuthKit.OnAuthenticationEventListener onAuthenticationEventListener) {
        this.authenticationEventListener = onAuthenticationEventListener;

        // Only the network lookup runs on this path: the WebView is neither configured nor loaded
        // and stays as the caller left it.
        if (this.isAlreadyHasToken()) {
            // if already provided the old token just use that
            triggerGetUserInfo(getOldToken());
        } else {
            currentUrl = null;
            // use this to handle the login processes.
            WebSettings webviewSettings = webView.getSettings();
            webviewSettings.setJavaScriptEnabled(true);
            webviewSettings.setSavePassword(false);
            // Cached pages and history from an earlier session are dropped so the login page
            // starts afresh.
            webView.clearCache(true);
            webView.clearHistory();

            setupCookies();

            webView.setWebViewClient(oauthWebViewClient);

            // load login page
            Map<String, String> params = new HashMap<String, String>();
            params.put("country_code", currentCountryCode);
            params.put("device_id", getCustomDeviceId());
            params.put("device_name", getCustomDeviceName());
            params.put("channel", getChannelName());
            params.put("app_code", getAppCode());

            String url = HttpUtils.addParameters(getLoginWebviewUrl(), params);

            // currentUrl was cleared above, so the page is loaded on every setup that reaches this
            // branch.
            if (!StringUtils.isNotEmpty(currentUrl)) {
                webView.loadUrl(url);
            }

            // The WebView is made visible as soon as the load is started, before any page has
            // finished.
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getUserChannelPermissions(String accessToken, final AuthKit.OnUserPermissionRequestListener onUserPermissionRequestListener) {
        ensureOauthNetworkService();
        oauthNetworkService.getUserChannels(accessToken, new Callback<UserChannelPermissions>() {
            @Override
            public void success(UserChannelPermissions permissions, Response response) {
                OauthProvider.this.notifyLoadingFinished();
                if (onUserPermissionRequestListener != null) {
                    onUserPermissionRequestListener.onUserPermissionRequest(permissions.getSubscribed(), permissions.getUnsubscribed(), null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                OauthProvider.this.notifyLoadingFinished();
                if (onUserPermissionRequestListener != null) {
                    onUserPermissionRequestListener.onUserPermissionRequest(null, null, new UserPermissionRetrievedFailException("Cannot retrieve user permissions", error));
                }
            }
        });
    }

    /**
     * Created on first use and then kept, so apiUrl or apiVersion changed afterwards no longer
     * affect the endpoint; after Builder normalisation an api url of base/ and a version of v2/
     * give base/v2.
     */
    private void ensureOauthNetworkService() {
        if (oauthNetworkService == null) {
            RestAdapter.Builder builder = new RestAdapter.Builder();
            builder.setEndpoint(apiUrl + apiVersion);
            builder.setConverter(new GsonConverter(AuthKit.gson));

            oauthNetworkService = builder.build().create(OauthNetworkService.class);
        }
    }

    /**
     * Loading starts before the request and ends in either callback; on success only the first
     * affiliate's name is kept, or null when the list is null or empty, together with the user id
     * and the token passed in.
     */
    private void getUserInfo(final String accessToken, final AuthKit.OnUserInfoRequestListener onUserInfoRequestListener) {
        ensureOauthNetworkService();
        notifyLoading();
        oauthNetworkService.getUserInfo(accessToken, new Callback<OauthUserInfo>() {
            @Override
            public void success(OauthUserInfo userInfo, Response response) {
                OauthProvider.this.notifyLoadingFinished();
                if (onUserInfoRequestListener != null) {
                    List<Affiliate> affiliates = userInfo.getAffiliates();
                    String affiliateName = (affiliates != null && !affiliates.isEmpty()) ? affiliates.get(0).getName() : null;
                    LoggedInUserInfo userInfoToReturn = new LoggedInUserInfo(userInfo.getId(), affiliateName, accessToken);
                    onUserInfoRequestListener.onUserInfoRequest(userInfoToReturn, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                OauthProvider.this.notifyLoadingFinished();
                if (onUserInfoRequestListener != null) {
                    onUserInfoRequestListener.onUserInfoRequest(null, new UserInfoRetrievedError(error));
                }
            }
        });
    }

    /**
     * Turns the lookup result into the provider's authentication events: an error becomes a
     * failure, otherwise the user info is reported as an OAuth success.
     */
    private void triggerGetUserInfo(String accessToken) {
        this.getUserInfo(accessToken, new AuthKit.OnUserInfoRequestListener() {
            @Override
            public void onUserInfoRequest(LoggedInUserInfo info, Exception error) {
                if (error != null) {
                    OauthProvider.this.notifyAuthenticationFailed(error);
                } else {
                    OauthProvider.this.notifyAuthenticationSuccess(info, AuthKit.OAUTH_TYPE);
                }
            }
        });
    }

    /**
     * Non-static inner class, so every instance reports to the OauthProvider it was created from.
     */
    public class OauthWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts from the default answer, which stands for any URL that is not a result
            // address.
            boolean shouldOverride = super.shouldOverrideUrlLoading(view, url);
            if (StringUtils.isNotEmpty(url)) {
                if (url.contains(RESULT_URL)) {
                    String accessToken = null;

                    // the url should contain the access token after the result marker, e.g.
                    // .../result/success#access_token=...&expires_in=3600
                    int resultQueryIndex = url.indexOf(RESULT_URL);
                    // The length check makes sure something follows the marker; for
                    // .../result/success#access_token=abc&expires_in=3600 the parsed map holds
                    // access_token=abc and expires_in=3600.
                    if (resultQueryIndex > -1 && RESULT_URL.length() + resultQueryIndex < url.length()) {
                        String queryParamStr = url.substring(resultQueryIndex + RESULT_URL.length());
                        Map<String, String> params = getParamsFromOauthResponse(queryParamStr);
                        accessToken = params.get("access_token");
                    }

                    // The outcome arrives later through the lookup's callback; returning true
                    // keeps the WebView from opening the result address.
                    OauthProvider.this.triggerGetUserInfo(accessToken);
                    shouldOverride = true;
                } else if (url.contains(RESULT_ERROR)) {
                    // for errors, the url should be like:
                    // .../result/error#error=...&code=...&description=...
                    String errorMessage = null;
                    int code = -1;

                    int resultQueryIndex = url.indexOf(RESULT_ERROR);
                    // For .../result/error#error=denied&code=401&description=Bad%20login the
                    // failure carries code 401 and message Bad login; a missing code stays -1 and
                    // a missing description gives a null message.
                    if (resultQueryIndex > -1 && RESULT_ERROR.length() + resultQueryIndex < url.length()) {
                        String queryParamStr = url.substring(resultQueryIndex + RESULT_ERROR.length());
                        Map<String, String> params = getParamsFromOauthResponse(queryParamStr);
                        errorMessage = getErrorMessage(params.get("description"));
                        String codeStr = params.get("code");
                        if (StringUtils.isNotEmpty(codeStr)) {
                            code = Integer.parseInt(codeStr);
                        }
                    }
                    //just notify error to client
                    OauthProvider.this.notifyAuthenticationFailed(new AuthenticationFailedException(code, errorMessage));
                    shouldOverride = true;
                }
            }
            return shouldOverride;
        }

        /**
         * Percent escapes are decoded and + becomes a space, so Bad+login and Bad%20login both
         * give Bad login; null or empty input returns null.
         */
        private String getErrorMessage(String encodedString) {
            String decodedErrorMessage = null;
            if (StringUtils.isNotEmpty(encodedString)) {
                try {
                    decodedErrorMessage = URLDecoder.decode(encodedString, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // quietly consume this cause of UTF-8 should always be supported
                }
            }
            return decodedErrorMessage;
        }

        /**
         * Pairs are split on & and then on =; a pair without a value, such as expires_in=, is
         * dropped because split drops the trailing empty part, and a repeated key keeps its last
         * value. Values are not URL-decoded here.
         */
        private Map<String, String> getParamsFromOauthResponse(String queryParamStr) {
            Map<String, String> params = new HashMap<String, String>();
            String[] queryParams = queryParamStr.split("[&]");
            if (queryParams != null) {
                for (String kv : queryParams) {
                    String[] paramValue = kv.split("[=]");
                    if (paramValue != null && paramValue.length >= 2) {
                        params.put(paramValue[0], paramValue[1]);
                    }
                }
            }
            return params;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Loading is signalled only for a non-empty URL.
            if (StringUtils.isNotEmpty(url)) {
                OauthProvider.this.notifyLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Recorded once a page completes; setupWebview clears it before loading the login
            // page.
            OauthProvider.this.currentUrl = url;
            OauthProvider.this.notifyLoadingFinished();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A failed load both ends the loading state and is reported as an authentication
            // failure naming the failing URL.
            super.onReceivedError(view, errorCode, description, failingUrl);
            OauthProvider.this.notifyLoadingFinished();
            OauthProvider.this.notifyAuthenticationFailed(new WebviewLoadFailedException("Cannot load webview " + failingUrl));
        }
    }

    /**
     * Collects settings and builds a checked provider; api url, channel name and app code are
     * required, while the webview url is passed on unchecked.
     */
    public static class Builder  {
        private String apiUrl;
        private String apiVersion;
        private String webviewUrl;
        private String deviceName;
        private String deviceId;
        private String oldToken;
        private String channelName;
        private String appCode;
        private OauthWebViewClient oauthWebViewClient;
        /**
         * Used only to read the device id when none is given.
         */
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder setCustomDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setCustomDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setWebviewUrl(String webviewUrl) {
            this.webviewUrl = webviewUrl;
            return this;
        }

        public Builder setOldToken(String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        /**
         * A supplied client, being an inner instance, reports to the provider it was created from
         * rather than to the one being built.
         */
        public Builder setOauthWebViewClient(OauthWebViewClient client) {
            this.oauthWebViewClient = client;
            return this;
        }

        public OauthProvider build() {
            // Created before validation through an overridable hook, so a subclass can return its
            // own provider type; an IllegalArgumentException below discards it.
            OauthProvider oauthProvider = createProvider();

            if (!StringUtils.isNotEmpty(this.apiUrl)) {
                throw new IllegalArgumentException("Api url must be provided");
            }
            // Only one trailing slash is stripped, so base/ becomes base while base// becomes
            // base/.
            if (this.apiUrl.endsWith("/")) {
                this.apiUrl = this.apiUrl.substring(0, this.apiUrl.length() - 1);
            }
            oauthProvider.setApiUrl(this.apiUrl);

            // The version gets one leading and no trailing slash, so v2/ and /v2 both become /v2;
            // a missing version becomes an empty string, leaving the endpoint as the api url
            // alone.
            if (StringUtils.isNotEmpty(this.apiVersion)) {
                if (this.apiVersion.endsWith("/")) {
                    this.apiVersion = this.apiVersion.substring(0, this.apiVersion.length() - 1);
                }
                if (!this.apiVersion.startsWith("/")) {
                    this.apiVersion = "/" + apiVersion;
                }
                oauthProvider.setApiVersion(this.apiVersion);
            } else {
                oauthProvider.setApiVersion("");
            }

            if (!StringUtils.isNotEmpty(this.channelName)) {
                throw new IllegalArgumentException("Channel name should be provided");
            }

            oauthProvider.setChannelName(this.channelName);

            if (!StringUtils.isNotEmpty(this.appCode)) {
                throw new IllegalArgumentException("App code should be provided");
            }

            oauthProvider.setAppCode(this.appCode);

            oauthProvider.setLoginWebviewUrl(webviewUrl);

            // Device id and name fall back to values read from the device when not given.
            if (!StringUtils.isNotEmpty(deviceId)) {
                deviceId = AndroidUtils.getAndroidDeviceID(context);
            }

            if (!StringUtils.isNotEmpty(deviceName)) {
                deviceName = AndroidUtils.getAndroidDeviceName();
            }

            oauthProvider.setCustomDeviceId(deviceId);
            oauthProvider.setCustomDeviceName(deviceName);
            // May be null, in which case setupWebview shows the login page instead of reusing a
            // token.
            oauthProvider.setOldToken(this.oldToken);

            // a client made here is bound to this provider, so each build makes its own
            oauthProvider.setOauthWebViewClient(this.oauthWebViewClient != null
                    ? this.oauthWebViewClient : oauthProvider.new OauthWebViewClient());

            return oauthProvider;
        }

        /**
         * Override point for subclasses of OauthProvider; build still fills in every setting on
         * what it returns.
         */
        protected OauthProvider createProvider() {
            return new OauthProvider();
        }
    }

    /**
     * Matched anywhere in a navigated URL; the text after the marker is parsed as &-separated
     * key=value pairs.
     */
    public static final String RESULT_URL = "result/success#";
    public static final String RESULT_ERROR = "result/error#";
    public static final String RESULT_SKIP = "result/skip";
}
