/*
 * Stand-in for ExoPlayer 1.x, written for this project. A source of tracks for renderers. Here it
 * only learns what the tracks are and how long the media lasts (from a manifest or a container
 * header); it never loads or hands out samples.
 */
package com.google.android.exoplayer;

import java.io.IOException;
import java.util.List;

/**
 * ExoPlayer's SampleSource instead hands out a reader whose prepare takes a position and returns
 * readiness rather than blocking.
 */
public interface SampleSource {

    long UNKNOWN_TIME_MS = -1;

    /** Kinds of track, as asked for by the renderer of that kind. */
    int TYPE_VIDEO = 0;
    int TYPE_AUDIO = 1;
    int TYPE_TEXT = 2;

    /** Whether the formats and duration are known already, without calling prepare. */
    boolean isPrepared();

    /**
     * Learns the formats and duration; may do I/O and block, so the player calls it on its
     * playback thread. Calling it again after it succeeded does nothing.
     */
    void prepare() throws IOException;

    /** The tracks of the given kind; empty if there are none or the source is not prepared. */
    List<MediaFormat> getFormats(int trackType);

    /** The duration in ms, or UNKNOWN_TIME_MS. */
    long getDurationMs();

    /** Data that identifies the content key for a DRM licence request, or null if the content is clear. */
    byte[] getDrmInitData();
}
