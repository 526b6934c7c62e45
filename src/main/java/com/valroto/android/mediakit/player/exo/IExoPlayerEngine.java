/*
 * Interface with no members of its own that joins the ExoPlayer sample-source, codec,
 * load-control, DRM and bandwidth listener types with TrackRendererBuilder's renderer-built
 * listener, MediaDrmCallback and TextRenderer into one type, so a single engine object can receive
 * all of those callbacks.
 */
package com.valroto.android.mediakit.player.exo;

import com.valroto.android.mediakit.player.exo.builder.TrackRendererBuilder;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;

/**
 * ExoPlayerEngine implements this and passes itself to buildRenderers as that single receiver.
 */
public interface IExoPlayerEngine extends ChunkSampleSource.EventListener, HlsChunkSource.EventListener,
    ExtractorSampleSource.EventListener, MediaCodecVideoTrackRenderer.EventListener,
    MediaCodecAudioTrackRenderer.EventListener, TrackRendererBuilder.OnRendererBuiltListener,
    DefaultLoadControl.EventListener, DashChunkSource.EventListener,
    StreamingDrmSessionManager.EventListener, MediaDrmCallback, BandwidthMeter.EventListener, TextRenderer {
}
