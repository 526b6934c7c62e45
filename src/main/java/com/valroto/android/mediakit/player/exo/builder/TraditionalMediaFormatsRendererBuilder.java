/*
 * Builds renderers for single-file media synchronously: one ExtractorSampleSource reads the URI
 * and feeds the video, audio and text renderers. The array reaches the engine before
 * buildRenderers returns, so nothing asynchronous remains for cancel to stop. canHandleUri accepts
 * every URI, and the headers and DRM parameters are ignored.
 */
package com.valroto.android.mediakit.player.exo.builder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valroto.android.mediakit.player.exo.IExoPlayerEngine;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.util.Map;

/**
 * Builder to build the renders needed for traditional media formats
 * Wrapper class to handle ExoPlayer callback to notify the listener when the renders are ready
 */
public class TraditionalMediaFormatsRendererBuilder implements TrackRendererBuilder {

    /**
     * Buffer budget of 256 × 65536 = 16,777,216 bytes for the single shared sample source.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private Context context;

    public TraditionalMediaFormatsRendererBuilder(Context c){
        this.context = c;
    }

    @Override
    public boolean canHandleUri(Uri contentUri, Map<String,String> headers) {
        // Accepts every URI and ignores the headers.
        return true;
    }

    @Override
    public void buildRenderers(Uri contentUri, IExoPlayerEngine playerEngine, Looper looper, Handler renderersHandler, Map<String, String> optionalDrmParams) {
        final Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        // Null listener, so bandwidth estimates are measured but not reported to the engine.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(renderersHandler, null);
        // Uses this fixed user agent instead of the configured one the DASH builder uses.
        DataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, "Android Exo Player");
        // One extractor source serves all three renderers; the final 0 is its event source
        // identifier.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(contentUri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE, renderersHandler, playerEngine, 0);

        // Same joining time and dropped-frame threshold as the DASH video renderer, but no DRM
        // session manager is given.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource,
                MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, renderersHandler, playerEngine, 50);

        // Null DRM session manager, so optionalDrmParams has no effect here.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, renderersHandler, playerEngine,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // Text output goes to the looper parameter, while video and audio events go through
        // renderersHandler.
        TrackRenderer textRenderer = new TextTrackRenderer(sampleSource, playerEngine, looper);

        // Slot 0 stays empty; video, audio and text take slots 1 to 3.
        TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
        renderers[1] = videoRenderer;
        renderers[2] = audioRenderer;
        renderers[3] = textRenderer;

        // Called on the caller's thread before this method returns, unlike the DASH builder.
        playerEngine.onRendererBuilt(renderers);
    }

    @Override
    public void cancel() {
        //Nothing to cancel
    }
}
