/*
 * Stand-in for ExoPlayer 1.x, written for this project. HLS is not played by this project; only the
 * listener type that the player engine implements is needed, and it adds nothing to the chunk load
 * events.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;

public final class HlsChunkSource {

    /**
     * Unlike ExoPlayer's, this class cannot be constructed.
     */
    private HlsChunkSource() {
    }

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }
}
