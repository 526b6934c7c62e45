/*
 * Stand-in for ExoPlayer 1.x, written for this project. Events of loading media chunks. No chunk is
 * loaded here, so none of these is ever called.
 */
package com.google.android.exoplayer.chunk;

import java.io.IOException;

public interface BaseChunkSampleSourceEventListener {

    void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                       long mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                         long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(int sourceId, long bytesLoaded);

    void onLoadError(int sourceId, IOException e);

    void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

    void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
}
