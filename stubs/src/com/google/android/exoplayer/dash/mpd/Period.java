/*
 * Stand-in for ExoPlayer 1.x, written for this project. A Period of a DASH manifest: its adaptation
 * sets, in manifest order.
 */
package com.google.android.exoplayer.dash.mpd;

import java.util.Collections;
import java.util.List;

public class Period {

    /**
     * No id or startMs, unlike ExoPlayer.
     */
    public final List<AdaptationSet> adaptationSets;

    Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    }
}
