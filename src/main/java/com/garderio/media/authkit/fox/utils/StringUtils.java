/*
 * Emptiness checks that treat null, and text made only of whitespace, as empty: "  " gives false
 * and " a " gives true.
 */
package com.garderio.media.authkit.fox.utils;

import android.text.Editable;

public class StringUtils {

    public static boolean isNotEmpty(Editable editableText) {
        // Converts the Editable to a String and reuses the CharSequence overload, so both
        // overloads apply the same trimming rule.
        return editableText != null && isNotEmpty(editableText.toString());
    }

    public static boolean isNotEmpty(CharSequence editableText) {
        return editableText != null && editableText.toString() != null && !editableText.toString().trim().equals("");
    }
}
