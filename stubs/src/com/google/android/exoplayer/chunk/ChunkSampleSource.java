/*
 * Stand-in for ExoPlayer 1.x, written for this project. A sample source over a ChunkSource: it
 * passes on the chunk source's tracks, duration and DRM data. It loads no chunks, so its
 * EventListener is never called and the load control and buffer size are not used.
 */
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;

import java.io.IOException;
import java.util.List;

public class ChunkSampleSource implements SampleSource {

    private final ChunkSource chunkSource;

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
                             Handler eventHandler, EventListener eventListener, int eventSourceId) {
        // Only the chunk source is kept, while ExoPlayer's version registers with the load control
        // for bufferSizeContribution when prepared.
        this.chunkSource = chunkSource;
    }

    @Override
    public boolean isPrepared() {
        return chunkSource.isPrepared();
    }

    @Override
    public void prepare() throws IOException {
        chunkSource.prepare();
    }

    @Override
    public List<MediaFormat> getFormats(int trackType) {
        return chunkSource.getFormats(trackType);
    }

    @Override
    public long getDurationMs() {
        return chunkSource.getDurationMs();
    }

    @Override
    public byte[] getDrmInitData() {
        return chunkSource.getDrmInitData();
    }

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }
}
