/*
 * Static getters and setters over one shared SharedPreferences for login, country, parental
 * control, language, link and per-media data. pref is copied from FoxApplication.mPref when the
 * class is first loaded, so that field must already be set by then. Every write calls commit,
 * which writes synchronously. Defaults vary: most strings default to an empty string, the auth
 * token defaults to null, the app language to "en" and the auth type to AuthKit.UNSPECIFIED.
 */
package com.valroto.android.utils;

import android.content.SharedPreferences;

import com.valroto.android.Constant;
import com.valroto.android.FoxApplication;
import com.valroto.android.oldplayer.helper.Utils;
import com.garderio.media.authkit.fox.AuthKit;

import java.util.Locale;
import java.util.MissingResourceException;

public class UserDataHelper {
    private static String mAppLanguage;
    static SharedPreferences pref = FoxApplication.mPref;

    /**
     * A time that was never saved reads as 0, so the elapsed time equals the current clock value
     * and an update is reported as needed.
     */
    public static boolean needsUpdateLocation() {
        long lastLocationUpdate = pref.getLong(Constant.PREF_LAST_LOCATION_UPDATE_TIME, 0);
        return (System.currentTimeMillis() - lastLocationUpdate) > Constant.UPDATE_LOCATION_DURATION;
    }

    public static void saveLastLocationUpdateTime(long timeInMili) {
        pref.edit().putLong(Constant.PREF_LAST_LOCATION_UPDATE_TIME, timeInMili).commit();
    }

    /**
     * Removes only the auth token. Auth type, user id and affiliates stay stored, but hasLogin and
     * isUserLoggin both turn false.
     */
    public static void clearLoginInfo() {
        pref.edit().remove(Constant.PREF_AUTH_N_TOKEN).commit();
    }

    public static void saveShowShuttingDownInfoAlready() {
        pref.edit().putBoolean(Constant.PREF_SHOW_SHUTTING_DOWN_INFO_ALREADY, true).commit();
    }

    public static boolean isShowShuttingDownInfoAlready() {
        return pref.getBoolean(Constant.PREF_SHOW_SHUTTING_DOWN_INFO_ALREADY, false);
    }

    public static void saveCountryCode(String countryCode) {
        pref.edit().putString(Constant.PREF_COUNTRY_CODE, countryCode).commit();
    }

    public static String getCountryCode() {
        return pref.getString(Constant.PREF_COUNTRY_CODE, "");
    }

    public static void saveAuthN(String authN) {
        pref.edit().putString(Constant.PREF_AUTH_N_TOKEN, authN).commit();
    }

    public static String getAuthN() {
        return pref.getString(Constant.PREF_AUTH_N_TOKEN, null);
    }

    public static void saveAuthType(int authType) {
        pref.edit().putInt(Constant.PREF_AUTH_TYPE, authType).commit();
    }

    public static int getAuthType() {
        return pref.getInt(Constant.PREF_AUTH_TYPE, AuthKit.UNSPECIFIED);
    }

    /**
     * hasLogin and isUserLoggin both test the same stored token, each through a different
     * empty-check helper.
     */
    public static boolean hasLogin() {
        return com.garderio.media.common.util.StringUtils.isNotEmpty(getAuthN());
    }

    public static boolean isUserLoggin() {
        return !Utils.isEmpty(getAuthN());
    }

    /**
     * The raw mediaId is the preference key, so it shares the namespace with every named key in
     * this store. An id never saved reads as 0 seconds.
     */
    public static void saveLastViewdTime(String mediaId, int timeInSec) {
        pref.edit().putInt(mediaId, timeInSec).commit();
    }

    public static int getLastViewdTime(String mediaId) {
        return pref.getInt(mediaId, 0);
    }

    public static boolean isRestriectedPopupShowed() {
        return pref.getBoolean(Constant.PRE_RES_POPUP_SHOWED, false);
    }

    public static void storePopupShowed() {
        pref.edit().putBoolean(Constant.PRE_RES_POPUP_SHOWED, true).commit();
    }

    /**
     * The stored two-letter code is turned into a three-letter one, for example "US" to "USA". If
     * the country has no three-letter code, MissingResourceException is caught and the initial
     * value is returned.
     */
    public static String getISO3CountryCode() {
        String countryCode = "";
        try {
            Locale countryLocale = new Locale("", UserDataHelper.getCountryCode());
            countryCode = countryLocale.getISO3Country();
        } catch (MissingResourceException e) {
            // do nothing
        }
        return countryCode;
    }

    public static void saveAllCountryInfo(String countries) {
        pref.edit().putString(Constant.PREF_ALL_COUNTRIES, countries).commit();
    }

    public static String getAllCountryInfo() {
        return pref.getString(Constant.PREF_ALL_COUNTRIES, "");
    }

    public static void saveSubtitleLanguage(String language) {
        pref.edit().putString(Constant.PREF_SUB_LANGUAGE, language).commit();
    }

    public static String getSubtitleLanguage() {
        return pref.getString(Constant.PREF_SUB_LANGUAGE, "");
    }

    public static void saveParentalControlEmail(String email) {
        pref.edit().putString(Constant.PREF_PARENTAL_CONTROL_EMAIL, email).commit();
    }

    public static void saveParentalControlPassword(String password) {
        pref.edit().putString(Constant.PREF_PARENTAL_CONTROL_PASSWORD, password).commit();
    }

    public static String getParentalControlEmail() {
        return pref.getString(Constant.PREF_PARENTAL_CONTROL_EMAIL, "");
    }

    public static String getParentalControlPassword() {
        return pref.getString(Constant.PREF_PARENTAL_CONTROL_PASSWORD, "");
    }

    /**
     * Returns false whenever no password is stored, whatever the input. Otherwise the comparison
     * ignores letter case.
     */
    public static boolean verifyParentalPassword(String inputPassword) {
        String currentPassword = getParentalControlPassword();
        if (com.garderio.media.common.util.StringUtils.isNotEmpty(currentPassword)) {
            if (currentPassword.equalsIgnoreCase(inputPassword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both parental-control entries are removed in one editor, so a single commit clears them
     * together.
     */
    public static void clearParentalControlInfo() {
        pref.edit().remove(Constant.PREF_PARENTAL_CONTROL_EMAIL)
                .remove(Constant.PREF_PARENTAL_CONTROL_PASSWORD)
                .commit();
    }


    public static void saveAppLanguage(String appLanguage) {
        pref.edit().putString(Constant.PREF_APP_LANGUAGE, appLanguage).commit();
    }

    public static String getAppLanguage() {
        return pref.getString(Constant.PREF_APP_LANGUAGE, "en");
    }

    public static void saveTermAndConditions(String termURL) {
        pref.edit().putString(Constant.PREF_TERM_AND_CONDITIONS, termURL).commit();
    }

    public static String getTermAndConditions() {
        return pref.getString(Constant.PREF_TERM_AND_CONDITIONS, "");
    }

    public static void sevePrivacyPolicy(String privacyPolicyURL) {
        pref.edit().putString(Constant.PREF_PRIVACY_POLICY, privacyPolicyURL).commit();
    }

    public static String getPrivacyPolicy() {
        return pref.getString(Constant.PREF_PRIVACY_POLICY, "");
    }

    public static void saveHelpURL(String helpURL) {
        pref.edit().putString(Constant.PREF_HELP_URL, helpURL).commit();
    }

    public static void saveFeedback(String feedbackURL) {
        pref.edit().putString(Constant.PREF_FEEDBACK_URL, feedbackURL).commit();
    }

    public static String getHelpURL() {
        return pref.getString(Constant.PREF_HELP_URL, "");
    }

    public static String getFeedbackURL() {
        return pref.getString(Constant.PREF_FEEDBACK_URL, "");
    }

    public static void saveUserId(String userId) {
        pref.edit().putString(Constant.PREF_USER_ID, userId).commit();
    }

    public static String getUserId() {
        return pref.getString(Constant.PREF_USER_ID, "");
    }

    public static void saveUserAffiliates(String affiliates) {
        pref.edit().putString(Constant.PREF_USER_AFFILIATES, affiliates).commit();
    }

    public static String getUserAffiliates() {
        return pref.getString(Constant.PREF_USER_AFFILIATES, "");
    }
}
