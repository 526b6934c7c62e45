/*
 * Stand-in for ExoPlayer 1.x, written for this project. A parsed DASH manifest (MPD): whether it is
 * live (dynamic), its duration, its UTCTiming element and its periods. Segment information is not
 * kept, since no media is loaded.
 */
package com.google.android.exoplayer.dash.mpd;

import java.util.Collections;
import java.util.List;

/**
 * Fields of ExoPlayer's class such as availabilityStartTime and minBufferTime are not kept here.
 */
public class MediaPresentationDescription {

    public final boolean dynamic;
    /** mediaPresentationDuration in ms, or -1 if the MPD gives none. */
    public final long duration;
    /** The first UTCTiming element, or null. */
    public final UtcTimingElement utcTiming;
    private final List<Period> periods;

    MediaPresentationDescription(boolean dynamic, long duration, UtcTimingElement utcTiming, List<Period> periods) {
        this.dynamic = dynamic;
        this.duration = duration;
        this.utcTiming = utcTiming;
        this.periods = Collections.unmodifiableList(periods);
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
