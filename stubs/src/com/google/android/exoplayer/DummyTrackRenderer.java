/*
 * Stand-in for ExoPlayer 1.x, written for this project. A renderer for an empty slot: it has no
 * source and no tracks, and ignores every message.
 */
package com.google.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {

    public DummyTrackRenderer() {
        super(null, -1);
    }
}
