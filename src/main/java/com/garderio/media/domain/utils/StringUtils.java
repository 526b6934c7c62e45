/*
 * Returns true only when a string is non-null and something remains after trim(), so "  " counts
 * as empty.
 */
package com.garderio.media.domain.utils;

public class StringUtils {

    public static boolean isNotEmpty(String target) {
        return target != null && !target.trim().isEmpty();
    }


}
