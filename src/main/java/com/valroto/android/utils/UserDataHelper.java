package com.valroto.android.utils;

import android.content.SharedPreferences;

import com.valroto.android.FoxApplication;
import com.valroto.android.oldplayer.helper.Utils;

import java.util.Locale;
import java.util.MissingResourceException;

public class UserDataHelper {
    private static String mAppLanguage;
    static SharedPreferences pref = FoxApplication.mPref;

    public static boolean needsUpdateLocation() {
        long lastLocationUpdate = pref.getLong("last_location_update_time", 0);
        return (System.currentTimeMillis() - lastLocationUpdate) > 3600000L;
    }

    public static void saveLastLocationUpdateTime(long timeInMili) {
        pref.edit().putLong("last_location_update_time", timeInMili).commit();
    }

    public static void clearLoginInfo() {
        pref.edit().remove("auth_n_token").commit();
    }

    public static void saveShowShuttingDownInfoAlready() {
        pref.edit().putBoolean("SHOW_SHUTTING_DOWN_INFO_ALREADY", true).commit();
    }

    public static boolean isShowShuttingDownInfoAlready() {
        return pref.getBoolean("SHOW_SHUTTING_DOWN_INFO_ALREADY", false);
    }

    public static void saveCountryCode(String countryCode) {
        pref.edit().putString("country_code", countryCode).commit();
    }

    public static String getCountryCode() {
        return pref.getString("country_code", "");
    }

    public static void saveAuthN(String authN) {
        pref.edit().putString("auth_n_token", authN).commit();
    }

    public static String getAuthN() {
        return pref.getString("auth_n_token", null);
    }

    public static void saveAuthType(int authType) {
        pref.edit().putInt("auth_type_toolbox", authType).commit();
    }

    public static int getAuthType() {
        return pref.getInt("auth_type_toolbox", -1);
    }

    public static boolean hasLogin() {
        return com.garderio.media.common.util.StringUtils.isNotEmpty(getAuthN());
    }

    public static boolean isUserLoggin() {
        return !Utils.isEmpty(getAuthN());
    }

    public static void saveLastViewdTime(String mediaId, int timeInSec) {
        pref.edit().putInt(mediaId, timeInSec).commit();
    }

    public static int getLastViewdTime(String mediaId) {
        return pref.getInt(mediaId, 0);
    }

    public static boolean isRestriectedPopupShowed() {
        return pref.getBoolean("is_res_popup_showed", false);
    }

    public static void storePopupShowed() {
        pref.edit().putBoolean("is_res_popup_showed", true).commit();
    }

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
        pref.edit().putString("all_countries", countries).commit();
    }

    public static String getAllCountryInfo() {
        return pref.getString("all_countries", "");
    }

    public static void saveSubtitleLanguage(String language) {
        pref.edit().putString("subtitle_language", language).commit();
    }

    public static String getSubtitleLanguage() {
        return pref.getString("subtitle_language", "");
    }

    public static void saveParentalControlEmail(String email) {
        pref.edit().putString("parental_control_email", email).commit();
    }

    public static void saveParentalControlPassword(String password) {
        pref.edit().putString("parental_control_pass", password).commit();
    }

    public static String getParentalControlEmail() {
        return pref.getString("parental_control_email", "");
    }

    public static String getParentalControlPassword() {
        return pref.getString("parental_control_pass", "");
    }

    public static boolean verifyParentalPassword(String inputPassword) {
        String currentPassword = getParentalControlPassword();
        if (com.garderio.media.common.util.StringUtils.isNotEmpty(currentPassword)) {
            if (currentPassword.equalsIgnoreCase(inputPassword)) {
                return true;
            }
        }
        return false;
    }

    public static void clearParentalControlInfo() {
        pref.edit().remove("parental_control_email")
                .remove("parental_control_pass")
                .commit();
    }


    public static void saveAppLanguage(String appLanguage) {
        pref.edit().putString("app_language", appLanguage).commit();
    }

    public static String getAppLanguage() {
        return pref.getString("app_language", "en");
    }

    public static void saveTermAndConditions(String termURL) {
        pref.edit().putString("term_and_conditions", termURL).commit();
    }

    public static String getTermAndConditions() {
        return pref.getString("term_and_conditions", "");
    }

    public static void sevePrivacyPolicy(String privacyPolicyURL) {
        pref.edit().putString("privacy_policy", privacyPolicyURL).commit();
    }

    public static String getPrivacyPolicy() {
        return pref.getString("privacy_policy", "");
    }

    public static void saveHelpURL(String helpURL) {
        pref.edit().putString("FAQ", helpURL).commit();
    }

    public static void saveFeedback(String feedbackURL) {
        pref.edit().putString("Feedback", feedbackURL).commit();
    }

    public static String getHelpURL() {
        return pref.getString("FAQ", "");
    }

    public static String getFeedbackURL() {
        return pref.getString("Feedback", "");
    }

    public static void saveUserId(String userId) {
        pref.edit().putString("USER_ID", userId).commit();
    }

    public static String getUserId() {
        return pref.getString("USER_ID", "");
    }

    public static void saveUserAffiliates(String affiliates) {
        pref.edit().putString("AFFILIATES", affiliates).commit();
    }

    public static String getUserAffiliates() {
        return pref.getString("AFFILIATES", "");
    }
}
