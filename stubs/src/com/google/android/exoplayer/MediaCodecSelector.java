/*
 * Stand-in for ExoPlayer 1.x, written for this project. Chooses decoders; since nothing is decoded
 * here, it only exists so that renderers can be given DEFAULT.
 */
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    /**
     * The DEFAULT in ExoPlayer looks decoders up through MediaCodecUtil; this one declares
     * nothing.
     */
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
