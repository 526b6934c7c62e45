/*
 * Holds the service URLs: the login, authorization and logout addresses come from string
 * resources, while the API base URL joins a staging or production endpoint with the API version
 * path, choosing staging when the debug flag is set.
 */
package com.valroto.android.services;

import com.valroto.android.FoxApplication;
import com.valroto.android.R;

public class ServiceConfig {

  private final static String ENDPOINT_PRODUCTION = "https://api-production.example/";

  private final static String ENDPOINT_STAGING = "https://api-staging.example/";

  private final static String API_VERSION = "api/v1";

  /**
   * These constants are read from resources when the class is first loaded, so the application
   * context must already exist by then; CALLBACK_URL is declared before LOGIN_URL because
   * LOGIN_URL appends it.
   */
  public static final String CALLBACK_URL = FoxApplication.getContext().getString(R.string.callback_url);

  public static final String LOGIN_URL = FoxApplication.getContext().getString(R.string.login_url_prefix) + CALLBACK_URL;

  public static final String AUTHZ_URL = FoxApplication.getContext().getString(R.string.authz_url);

  public static final String FREE_AUTHZ_URL = FoxApplication.getContext().getString(R.string.free_authz_url);

  public static final String LOGOUT_URL = FoxApplication.getContext().getString(R.string.logout_url);

  public static final String METHOD_CHANNEL_FMP = "/channels/by_app.json?app_code=FMP";

  public static final String METHOD_CHANNEL_SCM = "/channels/by_app.json?app_code=SCM";


  /**
   * Gets endpoint url.
   * 
   * @return non-null endpoint url.
   */
  public static String getEndpoint() {
    if (FoxApplication.isDebug()) {
      return ENDPOINT_STAGING;
    } else {
      return ENDPOINT_PRODUCTION;
    }
  }

  public static String getApiVersion() {
    return API_VERSION;
  }

  public static String getBaseUrl() {
    return getEndpoint() + getApiVersion();
  }
}
