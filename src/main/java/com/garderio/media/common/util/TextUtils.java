/*
 * Static helper that turns a string resource into styled text.
 */
package com.garderio.media.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

public final class TextUtils {
  /**
   * The string resource as a Spannable drawn in the given text appearance style.
   */
  public static Spannable formatString(Context context, int stringResId, int styleResId) {
    SpannableString text = new SpannableString(context.getString(stringResId));
    // The span covers the whole string from 0 to its length; SPAN_EXCLUSIVE_EXCLUSIVE leaves text
    // inserted later at either end unstyled.
    text.setSpan(new TextAppearanceSpan(context, styleResId), 0, text.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return text;
  }
}
