/*
 * Stand-in for ExoPlayer 1.x, written for this project. A Representation of a DASH manifest: id,
 * bandwidth, MIME type, codecs, language and video size, with values missing on the Representation
 * taken from its AdaptationSet. Segment information is not kept.
 */
package com.google.android.exoplayer.dash.mpd;

public class Representation {

    /**
     * ExoPlayer holds these values in a Format object, format, rather than as fields.
     */
    public final String id;
    /** Bits per second, or -1. */
    public final int bandwidth;
    public final String mimeType;
    public final String codecs;
    public final String language;
    /** Pixels, or -1. */
    public final int width;
    public final int height;

    Representation(String id, int bandwidth, String mimeType, String codecs, String language, int width, int height) {
        this.id = id;
        this.bandwidth = bandwidth;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.language = language;
        this.width = width;
        this.height = height;
    }
}
