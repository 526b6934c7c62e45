/*
 * Stand-in for ExoPlayer 1.x, written for this project. Estimates bandwidth from transfers. No
 * media is loaded here, so no estimate is made.
 */
package com.google.android.exoplayer.upstream;

/**
 * Lacks ExoPlayer's getBitrateEstimate.
 */
public interface BandwidthMeter extends TransferListener {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
