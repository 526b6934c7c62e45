/*
 * Stand-in for Google Analytics v4's Tracker: it keeps the hits it is sent in memory and sends
 * nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> mHits = new ArrayList<>();
    private String mScreenName;

    Tracker() {
    }

    /**
     * Empty, as are the next two setters, so nothing is configured.
     */
    public void setSessionTimeout(long seconds) {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (mScreenName != null) {
            copy.put("&cd", mScreenName);
        }
        mHits.add(copy);
    }
}
