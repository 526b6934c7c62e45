/*
 * Builds request urls by appending query parameters in the map's iteration order.
 */
package com.garderio.media.authkit.fox.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * Appends the params to the url's query, url-encoded. Entries with a null value are left out.
     */
    public static String addParameters(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // Picks '&' when the url already has a query, so "a?x=1" with {y=2} becomes "a?x=1&y=2",
        // while "a" becomes "a?y=2".
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            try {
                builder.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
            }
            // Set only after a pair is appended, so every later pair joins with '&' and skipped
            // null entries never change the separator.
            separator = '&';
        }
        return builder.toString();
    }
}
