/*
 * Stand-in for ExoPlayer 1.x, written for this project. A range of media time that can be played,
 * as reported by DashChunkSource.EventListener.onAvailableRangeChanged.
 */
package com.google.android.exoplayer;

/**
 * The TimeRange in ExoPlayer also declares getCurrentBoundsMs.
 */
public interface TimeRange {

    boolean isStatic();

    /**
     * Writes the start and end of the range, in microseconds, into out (or a new array if out is
     * null or too short) and returns it.
     */
    long[] getCurrentBoundsUs(long[] out);
}
