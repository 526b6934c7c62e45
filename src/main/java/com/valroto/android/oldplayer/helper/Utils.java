/*
 * Holds one string check that accepts null; a string of spaces counts as not empty.
 */
package com.valroto.android.oldplayer.helper;

public class Utils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
