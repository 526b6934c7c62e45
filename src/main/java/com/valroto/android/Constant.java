/*
 * Collects the app-wide constants: intent extra keys, timing and length limits, the country-lookup
 * endpoints for each app and environment, and the key strings used in the shared preferences file
 * named by PREF_NAME.
 */
package com.valroto.android;

public class Constant {

    public static final int EXPIRED_FEED_CACHE_TIME = 10;
    public static final String EXTRA_MEDIA = "extra_id";
    public static final String EXTRA_IS_TRAILER = "extra_is_trailer";
    public static final String EXTRA_SKIP_AUTH = "extra_skip_auth";
    public static final int MIN_PARENTAL_CONTROL_PASSWORD_LENGTH = 6;
    public static final int SPLASH_DURATION = 2000;
    public static final int UPDATE_LOCATION_DURATION = 3600000;
    public static final String PRE_RES_POPUP_SHOWED = "is_res_popup_showed";

    /**
     * Each app value (scm, fmp) has a production and a staging endpoint; the production URLs
     * request the .json path, while the staging ones use the bare path.
     */
    public static final String END_POINT_SCM_PRODUCTION = "http://admin.media-portal.example/get_country.json?app=scm";
    public static final String END_POINT_SCM_STAGING = "http://staging.media-portal.example/get_country?app=scm";

    public static final String END_POINT_FMP_PRODUCTION = "http://admin.media-portal.example/get_country.json?app=fmp";
    public static final String END_POINT_FMP_STAGING = "http://staging.media-portal.example/get_country?app=fmp";

    // KEY Shared Preference
    public static final String PREF_NAME = "fox_movie_pref";
    /**
     * These strings are the literal keys written to storage, so renaming one makes values already
     * saved under the old key unreachable.
     */
    public static final String PREF_APP_LANGUAGE = "app_language";
    public static final String PREF_AUTH_N_TOKEN = "auth_n_token";
    public static final String PREF_USER_AFFILIATES = "AFFILIATES";
    public static final String PREF_AUTH_TYPE = "auth_type_toolbox";
    public static final String PREF_USER_ID = "USER_ID";
    public static final String PREF_LAST_LOCATION_UPDATE_TIME = "last_location_update_time";
    public static final String PREF_COUNTRY_CODE = "country_code";
    public static final String PREF_ALL_COUNTRIES = "all_countries";

    public static final String PREF_PRIVACY_POLICY = "privacy_policy";
    public static final String PREF_TERM_AND_CONDITIONS = "term_and_conditions";
    /**
     * The parental-control password and its recovery email are stored as plain preference entries
     * under these keys.
     */
    public static final String PREF_PARENTAL_CONTROL_PASSWORD = "parental_control_pass";
    public static final String PREF_PARENTAL_CONTROL_EMAIL = "parental_control_email";

    public static final String PREF_SUB_LANGUAGE = "subtitle_language";

    // redirect url
    public static final String PREF_FEEDBACK_URL = "Feedback";
    public static final String PREF_HELP_URL = "FAQ";
    /**
     * Unlike most keys here, this key's value is identical to its constant name.
     */
    public static final String PREF_SHOW_SHUTTING_DOWN_INFO_ALREADY = "SHOW_SHUTTING_DOWN_INFO_ALREADY";
}
