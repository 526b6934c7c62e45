/*
 * Stand-in for ExoPlayer 1.x, written for this project. Chooses which representation to load next.
 * No chunk is loaded here, so it chooses nothing.
 */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    class AdaptiveEvaluator implements FormatEvaluator {

        /**
         * The meter is dropped, while ExoPlayer's evaluator uses its bandwidth estimate.
         */
        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
        }
    }
}
