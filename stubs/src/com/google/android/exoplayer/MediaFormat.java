/*
 * Stand-in for ExoPlayer 1.x, written for this project. Describes one track as read from the
 * manifest or the container header: id, MIME type, bitrate, language and, for video, the size.
 * It carries no codec configuration, since nothing is decoded.
 */
package com.google.android.exoplayer;

public class MediaFormat {

    /** Value of a numeric field that is not known. */
    public static final int NO_VALUE = -1;

    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final String language;
    public final int width;
    public final int height;

    /**
     * Public here, while ExoPlayer 1.x builds formats through static factories such as
     * createVideoFormat, with many more fields.
     */
    public MediaFormat(String trackId, String mimeType, int bitrate, String language, int width, int height) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.language = language;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "MediaFormat(" + trackId + ", " + mimeType + ", " + bitrate + ", " + language + ", "
                + width + "x" + height + ")";
    }
}
