/*
 * Writes info and error lines to the Android log only while FoxApplication.isDebug() returns true.
 */
package com.valroto.android.utils;

import android.util.Log;

import com.valroto.android.FoxApplication;

public class LogUtils {

    public static void logInfo(String tag, String contentLog) {
        if (FoxApplication.isDebug()) Log.i(tag, contentLog);
    }

    public static void logError(String tag, String contentLog) {
        if (FoxApplication.isDebug()) Log.e(tag, contentLog);
    }
}
