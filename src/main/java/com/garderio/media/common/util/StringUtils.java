/*
 * Null-safe checks for text that holds at least one non-whitespace character.
 */
package com.garderio.media.common.util;

import android.text.Editable;

public class StringUtils {

  public static boolean isNotEmpty(Editable editableText) {
    return (editableText != null && isNotEmpty(editableText.toString()));
  }

  public static boolean isNotEmpty(CharSequence editableText) {
    // Text of only spaces, such as "   ", trims to empty and counts as empty.
    return (editableText != null && editableText.toString() != null
        && !editableText.toString().trim().equals(""));
  }
}
