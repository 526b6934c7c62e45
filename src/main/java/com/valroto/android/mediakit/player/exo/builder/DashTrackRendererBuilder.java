/*
 * Builds ExoPlayer renderers for a DASH manifest without blocking the caller. Each buildRenderers
 * call creates an AsyncRendererBuilder, which fetches and parses the manifest and receives the
 * callbacks on the callback handler's looper. For a dynamic manifest that has a UtcTiming element,
 * it first resolves the server clock offset; otherwise, or when that resolution fails, it builds
 * at once. Video, audio and text share one load control and one bandwidth meter, plus a Widevine
 * session manager when any typed adaptation set is protected. Results and errors go to the player
 * engine, and cancel sets a flag that each callback checks so a canceled build reports nothing.
 */
package com.valroto.android.mediakit.player.exo.builder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valroto.android.mediakit.logger.Logger;
import com.valroto.android.mediakit.player.PlayerWidgetConfiguration;
import com.valroto.android.mediakit.player.exo.IExoPlayerEngine;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.UtcTimingElement;
import com.google.android.exoplayer.dash.mpd.UtcTimingElementResolver;
import com.google.android.exoplayer.drm.DrmSessionManager;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder to build the renders needed for DASH stream playback Wrapper class to
 * handle ExoPlayer callback to notify the listener when the renders are ready
 * or when any exceptions have occurred
 */
public class DashTrackRendererBuilder implements TrackRendererBuilder {

    /**
     * Allocation unit in bytes, and each buffer budget below is a segment count times this unit:
     * video 200 × 65536 = 13,107,200 bytes, audio 54 × 65536 = 3,538,944 bytes, text 2 × 65536 =
     * 131,072 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int VIDEO_BUFFER_SEGMENTS = 200;
    private static final int AUDIO_BUFFER_SEGMENTS = 54;
    private static final int TEXT_BUFFER_SEGMENTS = 2;
    /**
     * Given to every DashChunkSource as the live edge latency in milliseconds, which is 30 seconds
     * for dynamic manifests.
     */
    private static final int LIVE_EDGE_LATENCY_MS = 30000;

    /**
     * Results of getWidevineSecurityLevel, mapped from the session manager's "securityLevel"
     * property.
     */
    private static final int SECURITY_LEVEL_UNKNOWN = -1;
    private static final int SECURITY_LEVEL_1 = 1;
    private static final int SECURITY_LEVEL_3 = 3;

    private Context context;
    private String userAgent;
    private Logger logger;
    private AsyncRendererBuilder currentAsyncRendererBuilder;

    public DashTrackRendererBuilder(Context c){
        // Takes the user agent and logger from the static PlayerWidgetConfiguration; the
        // package-private constructor below lets them be passed in directly.
        this(c, PlayerWidgetConfiguration.getUserAgent(), PlayerWidgetConfiguration.getLogger());
    }

    DashTrackRendererBuilder(Context c, String ua, Logger logger){
        this.context = c;
        this.userAgent = ua;
        this.logger = logger;
    }

    @Override
    public boolean canHandleUri(Uri contentUri, Map<String,String> headers) {
        return contentUri.toString().endsWith(".mpd");
    }

    @Override
    public void buildRenderers(Uri contentUri, IExoPlayerEngine playerEngine, Looper looper, Handler renderersHandler, Map<String,String> optionalDrmParams) {

        // Each call replaces the stored builder, so cancel() reaches only the most recent build.
        currentAsyncRendererBuilder = new AsyncRendererBuilder(context, looper, renderersHandler, playerEngine, optionalDrmParams, logger);
        // Returns right after starting the manifest load; renderers or an error reach the engine
        // later through its callbacks.
        currentAsyncRendererBuilder.init(contentUri.toString(), userAgent);
    }

    @Override
    public void cancel() {
        // The field stays null until the first buildRenderers call, so cancelling before any build
        // does nothing.
        if(currentAsyncRendererBuilder!=null){
            currentAsyncRendererBuilder.cancel();
        }
    }

    /**
     * One instance serves one build, moving from manifest callback through optional clock
     * resolution to building the renderers.
     */
    private static final class AsyncRendererBuilder implements ManifestFetcher.ManifestCallback<MediaPresentationDescription>, UtcTimingElementResolver.UtcTimingCallback {

        private final Context context;
        private final Looper eventLooper;
        private final Handler callbackHandler;
        private final IExoPlayerEngine playerEventListener;
        private final Map<String,String> optionalDrmParams;
        private String userAgent;
        private Logger logger;

        private ManifestFetcher<MediaPresentationDescription> manifestFetcher;
        private UriDataSource manifestDataSource;
        private MediaPresentationDescription manifest;

        /**
         * Clock offset set by onTimestampResolved and handed to every DashChunkSource; it stays 0
         * when no timing is resolved, which means the device clock is used.
         */
        private long elapsedRealtimeOffset;
        /**
         * Set by cancel() and checked at the start of every callback and again just before the
         * renderers are delivered.
         */
        private boolean canceled;

        public AsyncRendererBuilder(Context context, Looper eventLooper, Handler callbackHandler, IExoPlayerEngine playerEngine, Map<String, String> optionalDrmParams, Logger logger) {
            this.context = context;
            this.eventLooper = eventLooper;
            this.callbackHandler = callbackHandler;
            this.playerEventListener = playerEngine;
            this.optionalDrmParams = optionalDrmParams;
            this.logger = logger;
        }

        public void init(String url, String ua){
            this.userAgent = ua;

            MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();
            // Kept in a field because onSingleManifest reuses this same data source to resolve the
            // UtcTiming element.
            manifestDataSource = new DefaultUriDataSource(context, ua);
            manifestFetcher = new ManifestFetcher<MediaPresentationDescription>(url, manifestDataSource, parser);
            // Loads the manifest once, with no refresh, and delivers onSingleManifest or
            // onSingleManifestError on the callback handler's looper.
            manifestFetcher.singleLoad(callbackHandler.getLooper(), this);
        }

        public void cancel(){
            canceled = true;
        }

        @Override
        public void onSingleManifest(MediaPresentationDescription manifest) {
            if (canceled) {
                return;
            }

            this.manifest = manifest;
            // Only a dynamic (live) manifest that carries a UtcTiming element waits for server
            // time; a static manifest builds immediately.
            if (manifest.dynamic && manifest.utcTiming != null) {
                UtcTimingElementResolver.resolveTimingElement(manifestDataSource, manifest.utcTiming,
                                        manifestFetcher.getManifestLoadCompleteTimestamp(), this);
            } else {
                buildRenderers();
            }
        }

        @Override
        public void onSingleManifestError(IOException e) {
            if (canceled) {
                return;
            }

            // A failed fetch or parse ends the build: the error goes to the engine and no
            // renderers are delivered.
            playerEventListener.onRendererErrors(e);
        }

        @Override
        public void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset) {
            if (canceled) {
                return;
            }

            this.elapsedRealtimeOffset = elapsedRealtimeOffset;
            buildRenderers();
        }

        @Override
        public void onTimestampError(UtcTimingElement utcTiming, IOException e) {
            if (canceled) {
                return;
            }

            logger.w(e, "Failed to resolve UtcTiming element ["+utcTiming+"]", e);
            // Continue with the device clock.
            buildRenderers();
        }

        private void buildRenderers() {
            // Only the first period is examined for content protection.
            Period period = manifest.getPeriod(0);
            // A single LoadControl is shared by the three sample sources, so their loading draws
            // on one common allocator.
            LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE), callbackHandler, playerEventListener);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(callbackHandler, playerEventListener);

            // Check drm support if necessary.
            boolean hasContentProtection = false;
            DrmSessionManager drmSessionManager = null;
            // Sets of unknown type are skipped, and one protected set of known type is enough to
            // give every renderer a DRM session manager.
            for (int i = 0; i < period.adaptationSets.size(); i++) {
                AdaptationSet adaptationSet = period.adaptationSets.get(i);
                if (adaptationSet.type != AdaptationSet.TYPE_UNKNOWN) {
                    hasContentProtection |= adaptationSet.hasContentProtection();
                }
            }

            if (hasContentProtection) {
                // Protected content on API levels below 19 fails at once with an
                // unsupported-scheme error, and nothing is built.
                if (Util.SDK_INT < 19) {
                    playerEventListener.onRendererErrors(new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
                    return;
                }
                try {
                    HashMap<String,String> drmOptionalParams = null;
                    // Copied into a HashMap for the factory call; a null map stays null.
                    if(optionalDrmParams != null){
                        drmOptionalParams = new HashMap<>(optionalDrmParams);
                    }

                    // This one Widevine session manager is passed to both the video and audio
                    // renderers; failure to create it is reported to the engine and stops the
                    // build.
                    drmSessionManager = StreamingDrmSessionManager.newWidevineInstance(eventLooper, playerEventListener, drmOptionalParams, callbackHandler, playerEventListener);
                } catch (UnsupportedDrmException e) {
                    playerEventListener.onRendererErrors(e);
                    return;
                }
            }

            // Build the video renderer.
            DataSource videoDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            // Only video uses the bandwidth-driven adaptive format evaluator, while audio and text
            // pass null. The last argument (1, 2 or 3 for video, audio, text) matches the
            // renderer's slot in the array built below.
            ChunkSource videoChunkSource = new DashChunkSource(manifestFetcher,
                    DefaultDashTrackSelector.newVideoInstance(context, true, false),
                    videoDataSource, new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), LIVE_EDGE_LATENCY_MS,
                    elapsedRealtimeOffset, callbackHandler, playerEventListener, 1);

            // Video buffer budget of 200 × 64 KiB, with the same identifier as its chunk source.
            ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
                    VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, callbackHandler, playerEventListener,
                    1);

            // 5000 ms joining time and a dropped-frame report threshold of 50; true lets clear
            // samples play before DRM keys are available.
            TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource, MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, drmSessionManager, true, callbackHandler, playerEventListener, 50);

            // Build the audio renderer.
            DataSource audioDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            ChunkSource audioChunkSource = new DashChunkSource(manifestFetcher,
                    DefaultDashTrackSelector.newAudioInstance(), audioDataSource, null, LIVE_EDGE_LATENCY_MS,
                    elapsedRealtimeOffset, callbackHandler, playerEventListener, 2);

            // Audio buffer budget of 54 × 64 KiB.
            ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl,
                    AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, callbackHandler, playerEventListener,
                    2);

            // Plays on the music stream and uses the device's reported audio capabilities, with
            // the same DRM session manager as video.
            TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
                    MediaCodecSelector.DEFAULT, drmSessionManager, true, callbackHandler,
                    playerEventListener, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

            // Build the text renderer.
            DataSource textDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            ChunkSource textChunkSource = new DashChunkSource(manifestFetcher,
                    DefaultDashTrackSelector.newTextInstance(), textDataSource, null, LIVE_EDGE_LATENCY_MS,
                    elapsedRealtimeOffset, callbackHandler, playerEventListener, 3);

            ChunkSampleSource textSampleSource = new ChunkSampleSource(textChunkSource, loadControl,
                        TEXT_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, callbackHandler, playerEventListener,
                    3);

            // Text cues are delivered on the callback handler's looper.
            TrackRenderer textRenderer = new TextTrackRenderer(textSampleSource, playerEventListener, callbackHandler.getLooper());

            // Invoke the callback.
            if (canceled) {
                // A cancel that arrives while the renderers are being constructed throws them away
                // without notifying the engine.
                return;
            }

            // Slot 0 stays empty; video, audio and text take slots 1 to 3.
            TrackRenderer[] renderers = new TrackRenderer[RENDERER_COUNT];
            renderers[1] = videoRenderer;
            renderers[2] = audioRenderer;
            renderers[3] = textRenderer;

            // Delivered on the callback handler's thread, because every path here starts from a
            // callback on that looper.
            playerEventListener.onRendererBuilt(renderers);
        }

        private static int getWidevineSecurityLevel(StreamingDrmSessionManager sessionManager) {
            String securityLevelProperty = sessionManager.getPropertyString("securityLevel");
            // Maps "L1" to 1 and "L3" to 3, and any other value to -1.
            return securityLevelProperty.equals("L1") ? SECURITY_LEVEL_1
                    : securityLevelProperty.equals("L3") ? SECURITY_LEVEL_3 : SECURITY_LEVEL_UNKNOWN;
        }
    }
}
