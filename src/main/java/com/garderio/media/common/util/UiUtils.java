/*
 * Treats a device as a tablet when its smallest screen width is at least 600dp.
 */
package com.garderio.media.common.util;

import android.content.Context;

public final class UiUtils {
  public static boolean isTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }
}
