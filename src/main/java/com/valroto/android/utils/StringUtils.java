/*
 * Formats durations as clock text and supplies a fixed geo-lookup endpoint.
 */
package com.valroto.android.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StringUtils {
    /**
     * Each field subtracts the whole units already counted in the field before it. For example,
     * 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, so the result is "01:02:05".
     * Hours do not wrap at 24.
     */
    public static String getDurationText(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    public static String getGeoLocationEndPoint() {
        return "http://admin.geo-service.example/get_country.json?app=fmp";
    }
}
