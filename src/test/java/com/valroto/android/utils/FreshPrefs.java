/*
 * Copies whatever FoxApplication.mPref holds at the moment of the call into UserDataHelper.pref,
 * so call it once the test's Application exists.
 */
package com.valroto.android.utils;

import com.valroto.android.FoxApplication;

/**
 * UserDataHelper keeps the preferences of the first Application its class met; Robolectric makes
 * a new Application for each test, so each test points it at its own.
 */
public final class FreshPrefs {

    private FreshPrefs() {
    }

    public static void use() {
        UserDataHelper.pref = FoxApplication.mPref;
    }
}
