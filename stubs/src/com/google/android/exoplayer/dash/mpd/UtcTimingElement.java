/*
 * Stand-in for ExoPlayer 1.x, written for this project. The UTCTiming element of a DASH manifest:
 * the scheme that says how to get the server time, and its value (a date, or a URL to fetch one).
 */
package com.google.android.exoplayer.dash.mpd;

public class UtcTimingElement {

    public final String schemeIdUri;
    public final String value;

    public UtcTimingElement(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }

    @Override
    public String toString() {
        return schemeIdUri + ", " + value;
    }
}
