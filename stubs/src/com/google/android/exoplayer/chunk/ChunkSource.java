/*
 * Stand-in for ExoPlayer 1.x, written for this project. Where a ChunkSampleSource learns its tracks,
 * duration and DRM data; the methods mean the same as in SampleSource. It provides no chunks.
 */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.MediaFormat;

import java.io.IOException;
import java.util.List;

public interface ChunkSource {

    boolean isPrepared();

    void prepare() throws IOException;

    List<MediaFormat> getFormats(int trackType);

    long getDurationMs();

    byte[] getDrmInitData();
}
