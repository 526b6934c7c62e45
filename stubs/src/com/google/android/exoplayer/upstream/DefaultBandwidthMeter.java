/*
 * Stand-in for ExoPlayer 1.x, written for this project. The bandwidth meter the builders create.
 * It measures nothing, so it never reports onBandwidthSample.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    /**
     * Both arguments are ignored here.
     */
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
