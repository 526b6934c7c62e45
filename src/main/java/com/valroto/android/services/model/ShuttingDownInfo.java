/*
 * Holds a shutdown notice: title, message, an optional action with per-platform links, and the
 * country codes it covers.
 */
package com.valroto.android.services.model;

import java.util.List;

public class ShuttingDownInfo {
    public String title;
    public String message;
    public Action action;
    public List<String> countries;

    public static class Action {
        public String title;
        public String apple_link;
        public String android_link;
        public String web_link;
        public boolean enabled;
    }

    /**
     * Matches stored codes only in all upper or all lower case; countries and code must be
     * non-null.
     */
    public boolean containsCountry(String code){
        return countries.contains(code.toUpperCase()) || countries.contains(code.toLowerCase());
    }
}
