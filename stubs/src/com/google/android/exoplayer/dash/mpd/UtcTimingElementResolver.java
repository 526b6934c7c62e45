/*
 * Stand-in for ExoPlayer 1.x, written for this project. Resolves a manifest's UTCTiming element to
 * the offset between the server clock and SystemClock.elapsedRealtime(). The direct scheme parses
 * the element's value as an ISO 8601 date-time and calls back at once; the http-iso and http-xsdate
 * schemes fetch the date-time from the value's URL through the given UriDataSource on a background
 * thread and call back on the calling thread's Looper (the main Looper if it has none). Other
 * schemes (such as http-head or ntp) are reported as errors.
 */
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UtcTimingElementResolver {

    private static final Pattern DATE_TIME = Pattern.compile(
            "^(\\d{4})-(\\d{2})-(\\d{2})[Tt ](\\d{2}):(\\d{2}):(\\d{2})(?:[.,](\\d+))?"
                    + "\\s*([Zz]|[+-]\\d{2}(?::?\\d{2})?)?$");

    private UtcTimingElementResolver() {
    }

    public static void resolveTimingElement(UriDataSource uriDataSource, UtcTimingElement timingElement,
                                            long timingElementElapsedRealtime, UtcTimingCallback callback) {
        String scheme = timingElement.schemeIdUri;
        if (isScheme(scheme, "direct")) {
            // The value was read with the manifest, so it was the server time when loading finished.
            try {
                long serverTimeMs = parseDateTimeMs(timingElement.value);
                callback.onTimestampResolved(timingElement, serverTimeMs - timingElementElapsedRealtime);
            } catch (IOException e) {
                callback.onTimestampError(timingElement, e);
            }
        } else if (isScheme(scheme, "http-iso") || isScheme(scheme, "http-xsdate")) {
            Looper looper = Looper.myLooper();
            // Without a Looper on the calling thread this stub falls back to the main Looper,
            // where ExoPlayer's Loader fails an assertion.
            final Handler callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
            new Thread(() -> {
                try {
                    // The value may list several URLs; the first is used.
                    String url = timingElement.value == null ? "" : timingElement.value.trim().split("\\s+")[0];
                    byte[] body = Util.readAll(uriDataSource, Uri.parse(url));
                    long serverTimeMs = parseDateTimeMs(new String(body, Charset.forName("UTF-8")));
                    long offsetMs = serverTimeMs - SystemClock.elapsedRealtime();
                    callbackHandler.post(() -> callback.onTimestampResolved(timingElement, offsetMs));
                } catch (IOException | RuntimeException e) {
                    final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                    callbackHandler.post(() -> callback.onTimestampError(timingElement, error));
                }
            }, "UtcTimingResolver").start();
        } else {
            callback.onTimestampError(timingElement, new IOException("Unsupported UTC timing scheme: " + scheme));
        }
    }

    private static boolean isScheme(String scheme, String kind) {
        return ("urn:mpeg:dash:utc:" + kind + ":2014").equals(scheme)
                || ("urn:mpeg:dash:utc:" + kind + ":2012").equals(scheme);
    }

    /**
     * Parses an ISO 8601 / xs:dateTime value such as 2015-05-20T12:34:56.789Z or
     * 2015-05-20T14:34:56+02:00 into ms since the epoch; a value without a zone is taken as UTC.
     */
    private static long parseDateTimeMs(String value) throws IOException {
        Matcher matcher = value == null ? null : DATE_TIME.matcher(value.trim());
        if (matcher == null || !matcher.matches()) {
            throw new IOException("Invalid date-time: " + value);
        }
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1,
                Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)),
                Integer.parseInt(matcher.group(5)), Integer.parseInt(matcher.group(6)));
        long timeMs = calendar.getTimeInMillis();
        String fraction = matcher.group(7);
        if (fraction != null) {
            timeMs += Integer.parseInt((fraction + "00").substring(0, 3));
        }
        String zone = matcher.group(8);
        if (zone != null && !zone.equalsIgnoreCase("Z")) {
            String digits = zone.substring(1).replace(":", "");
            int offsetMinutes = Integer.parseInt(digits.substring(0, 2)) * 60
                    + (digits.length() > 2 ? Integer.parseInt(digits.substring(2)) : 0);
            // A local time ahead of UTC is later on the wall clock, so UTC is earlier.
            timeMs -= (zone.charAt(0) == '-' ? -1 : 1) * offsetMinutes * 60000L;
        }
        return timeMs;
    }

    public interface UtcTimingCallback {
        void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset);

        void onTimestampError(UtcTimingElement utcTiming, IOException e);
    }
}
