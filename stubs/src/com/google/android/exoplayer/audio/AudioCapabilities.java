/*
 * Stand-in for ExoPlayer 1.x, written for this project. What encoded audio the device can pass
 * through. Nothing is played here, so nothing is probed and the object carries no data.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

    private AudioCapabilities() {
    }

    /**
     * context is ignored here, while ExoPlayer reads HDMI audio state through it.
     */
    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
