/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics), which is not served from
 * a package registry. It sends nothing: trackers keep what they are given in memory.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * Ignores configResId and its XML settings.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /**
     * Empty, unlike the real dispatch.
     */
    public void dispatchLocalHits() {
    }
}
