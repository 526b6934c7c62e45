/*
 * Drives a WebView sign-in for one or more countries by choosing between an OAuth provider and a
 * toolbox provider, and sends their events to one listener. prepareAuthenticationFlow must run
 * first. It either fetches the country list through the Retrofit NetworkService or checks the
 * caller's code against a single configured country. Then it hands the WebView to the chosen
 * FoxAuthProvider, which reports loading, success and failure straight to the same listener.
 * getUserPermissions later routes a token to the provider that matches the auth type.
 */
package com.garderio.media.authkit.fox;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garderio.media.authkit.fox.exceptions.CountryCodeNotMatchedException;
import com.garderio.media.authkit.fox.http.NetworkService;
import com.garderio.media.authkit.fox.models.Country;
import com.garderio.media.authkit.fox.models.LoggedInUserInfo;
import com.garderio.media.authkit.fox.providers.FoxAuthProvider;
import com.garderio.media.authkit.fox.utils.StringUtils;

import java.lang.reflect.Modifier;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * A helper class that helps to authenticate user for an app. It can handle multiple countries and behaves
 * appropriately
 */
public class AuthKit {
    public static final int UNSPECIFIED = -1;
    public static final int OAUTH_TYPE = 1;
    public static final int TOOLBOX_TYPE = 2;

    @IntDef(value = {OAUTH_TYPE, TOOLBOX_TYPE, UNSPECIFIED})
    public @interface AuthType {}

    /**
     * When this is non-empty, the country list is never fetched, and only a current code equal to
     * it (ignoring case) may proceed.
     */
    private String availableIsoCode;

    /**
     * Used by the Retrofit converter built in the constructor. Transient and static fields are
     * skipped, and dates use the pattern shown with a numeric zone offset.
     */
    public static Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create();
    /**
     * Sent as the app_code query of the countries request; it may stay null.
     */
    private String appCode = null;

    private final NetworkService networkService;
    /**
     * The constructor requires at least one of the two providers. Which one runs depends on the
     * country found or on which one exists.
     */
    private FoxAuthProvider oauthProvider;
    private FoxAuthProvider toolboxProvider;

    /**
     * Set by prepareAuthenticationFlow and handed to whichever provider sets up the WebView, so
     * both this class and the provider report to it.
     */
    private OnAuthenticationEventListener authenticationEventListener;
    private WebView webView;

    /**
     * Written only by setupWebViewWithCountry. It stays null on the single-country path, and it is
     * set to null when no country matched.
     */
    private Country targetCountry;

    /**
     * Constructor to init auth kit.
     *
     * @param endpoint base url of the countries api
     * @param webView web view that shows the login pages
     * @param availableIsoCode if set, the user's current country code needs to match this isoCode to proceed.
     */
    public AuthKit(String endpoint, @Nullable String appCode,
                   WebView webView,
                   FoxAuthProvider oauthProvider,
                   FoxAuthProvider toolboxProvider,
                   @Nullable String availableIsoCode) {
        this.oauthProvider = oauthProvider;
        this.toolboxProvider = toolboxProvider;
        this.appCode = appCode;
        this.webView = webView;
        this.availableIsoCode = availableIsoCode;

        // Either provider alone passes this check. A kit that lacks the provider a country needs
        // fails later, in setupWebViewWithCountry.
        if (oauthProvider == null && toolboxProvider == null) {
            throw new IllegalArgumentException("At least oauth or toolbox config must be provided");
        }

        if (webView == null) {
            throw new IllegalArgumentException("Webview must be provided");
        }

        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(endpoint);
        builder.setConverter(new GsonConverter(gson));

        RestAdapter adapter = builder.build();
        this.networkService = adapter.create(NetworkService.class);
    }

    /**
     * Constructor to init auth kit.
     *
     * @param endpoint base url of the countries api
     * @param webView web view that shows the login pages
     * @param availableIsoCode if set, the user's current country code needs to match this isoCode to proceed.
     */
    public AuthKit(String endpoint, WebView webView,
                   FoxAuthProvider oauthProvider,
                   FoxAuthProvider toolboxProvider,
                   @Nullable String availableIsoCode) {
        // Same as the main constructor with a null app code, so the countries request carries no
        // app_code.
        this(endpoint, null, webView, oauthProvider, toolboxProvider, availableIsoCode);
    }

    /**
     * Must be called before invoke the main action: {@link #getUserPermissions(String, int, OnUserPermissionRequestListener)}
     */
    public void prepareAuthenticationFlow(@Nullable final String currentCountryCode, OnAuthenticationEventListener onAuthenticationEventListener) {
        // The listener is stored before notifyLoading so that the loading event reaches it.
        setAuthenticationEventListener(onAuthenticationEventListener);

        notifyLoading();

        // The WebView stays hidden until a provider shows it. INVISIBLE keeps its layout space.
        webView.setVisibility(View.INVISIBLE);
        // Taken when availableIsoCode fails the isNotEmpty check. The request is asynchronous, so
        // this method returns before any provider is set up.
        if (!StringUtils.isNotEmpty(availableIsoCode)) {
            // if app have more than 1 country, try to fetch country list from our server
            networkService.getAllCountries(appCode, new Callback<List<Country>>() {

                // On Android, Retrofit 1 delivers callbacks on the main thread, which lets the
                // WebView be touched from here.
                @Override public void success(List<Country> countries, Response response) {
                    notifyLoadingFinished();

                    setupWebViewWithCountryCode(countries, currentCountryCode);
                }

                // Network and conversion errors end loading and are reported as a setup failure,
                // not an authentication failure.
                @Override public void failure(RetrofitError error) {
                    error.printStackTrace();

                    notifyLoadingFinished();

                    notifyAuthenticationPreparedFailed(new Exception("Cannot load countries list"));
                }
            });
        } else {
            // Ignoring case, "us" matches an availableIsoCode of "US"; a null or empty current
            // code never does. On a match, the OAuth provider is used whenever it exists, the
            // toolbox provider only when it is null, and targetCountry is left unset. A mismatch
            // is reported as an authentication failure and the WebView stays hidden.
            if (StringUtils.isNotEmpty(currentCountryCode) && currentCountryCode.equalsIgnoreCase(availableIsoCode)) {
                // a kit given only the toolbox signs in through it
                (oauthProvider != null ? oauthProvider : toolboxProvider).setupWebview(webView, availableIsoCode, authenticationEventListener);
            } else {
                // just notify failure callback
                notifyAuthenticationFailed(new CountryCodeNotMatchedException("User current country code is not in available countries"));
            }
        }
    }

    /**
     * After call {@link #prepareAuthenticationFlow(String, OnAuthenticationEventListener)} as a previous step, call this function to start fetch data
     */
    public void getUserPermissions(String userToken, @AuthType int type, OnUserPermissionRequestListener onUserPermissionRequestListener) {
        // Only OAUTH_TYPE selects the OAuth provider; any other value goes to the toolbox. If the
        // chosen provider is null, the listener is never called back.
        if (type == OAUTH_TYPE) {
            if (oauthProvider != null) {
                oauthProvider.getUserChannelPermissions(userToken, onUserPermissionRequestListener);
            }
        } else {
            if (toolboxProvider != null) {
                toolboxProvider.getUserChannelPermissions(userToken, onUserPermissionRequestListener);
            }
        }
    }

    /**
     * finds the country matching the current country code and sets up the webview for it
     */
    private void setupWebViewWithCountryCode(@Nullable List<Country> countryList, @Nullable String currentCountryCode) {
        // A null list counts as a failed fetch. An empty list finds no match and falls through to
        // the toolbox path.
        if (countryList != null) {
            Country matchingCountry = null;
            for (Country country : countryList){
                // The first match wins and the comparison ignores case, so codes [AU, US] with
                // current "us" pick US. A null current code never matches.
                if (country.getIsoCode() != null && country.getIsoCode().equalsIgnoreCase(currentCountryCode)){
                    matchingCountry = country;
                    break;
                }
            }

            // A null matchingCountry is passed on, and setupWebViewWithCountry sends it to the
            // toolbox provider with a null iso code.
            setupWebViewWithCountry(matchingCountry, webView);

        } else {
            notifyAuthenticationPreparedFailed(new Exception("Fetch countries list failed."));
        }
    }

    /**
     * setup which webview that is aimed at
     */
    public void setupWebViewWithCountry(Country country, WebView webView) {
        // Recorded before the provider checks, so it is kept even when an exception is thrown
        // below.
        this.targetCountry = country;

        // Only a country flagged for OAuth uses the OAuth provider; a null or non-OAuth country
        // uses the toolbox. When the required provider is missing, this throws
        // IllegalArgumentException instead of notifying the listener.
        if (country != null && country.isOauthAuthentication()) {
            if (this.oauthProvider != null) {
                oauthProvider.setupWebview(webView, country.getIsoCode(), authenticationEventListener);
            } else {
                throw new IllegalArgumentException("Country "
                        + country.getName()
                        + " need an oauth configuration");
            }
        } else {
            if (this.toolboxProvider != null) {
                String isoCode = country == null ? null: country.getIsoCode();
                toolboxProvider.setupWebview(webView, isoCode, authenticationEventListener);
            } else {
                throw new IllegalArgumentException("Toolbox config needs to be provided");
            }
        }
    }

    public void setAuthenticationEventListener(OnAuthenticationEventListener authenticationEventListener) {
        this.authenticationEventListener = authenticationEventListener;
    }

    /**
     * Returns the country last passed to setupWebViewWithCountry, or null.
     */
    public Country getTargetCountry() {
        return targetCountry;
    }

    /**
     * Setup failure means the country list could not be obtained. Authentication failure covers a
     * country mismatch or a provider error. Success carries the signed-in user and the auth type
     * that produced it.
     */
    public static interface OnAuthenticationEventListener {
        void onLoading();
        void onLoadingFinished();
        void onAuthenticationSuccess(LoggedInUserInfo oauthUserInfo, @AuthType int type);
        void onAuthenticationFailed(Exception ex);
        void onAuthenticationSetupFailed(Exception ex);
    }

    public static interface OnUserInfoRequestListener {
        void onUserInfoRequest(@Nullable LoggedInUserInfo info ,@Nullable Exception error);
    }

    /**
     * The toolbox provider calls this with all three arguments null.
     */
    public static interface OnUserPermissionRequestListener {
        void onUserPermissionRequest(@Nullable List<String> subscribedChannels,
                                     @Nullable List<String> unsubscribedChannels,
                                     @Nullable Exception error);
    }

    /**
     * These notify helpers drop events while no listener is set.
     */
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

    protected void notifyAuthenticationPreparedFailed(Exception exception) {
        if (this.authenticationEventListener != null) {
            this.authenticationEventListener.onAuthenticationSetupFailed(exception);
        }
    }

    protected void notifyAuthenticationFailed(Exception exception) {
        if (this.authenticationEventListener != null) {
            this.authenticationEventListener.onAuthenticationFailed(exception);
        }
    }
}
