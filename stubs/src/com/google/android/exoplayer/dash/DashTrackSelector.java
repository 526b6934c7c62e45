/*
 * Stand-in for ExoPlayer 1.x, written for this project. Chooses which adaptation sets of a period
 * a DashChunkSource offers.
 */
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;

public interface DashTrackSelector {

    /**
     * ExoPlayer declares selectTracks instead.
     */
    boolean selects(AdaptationSet adaptationSet);
}
