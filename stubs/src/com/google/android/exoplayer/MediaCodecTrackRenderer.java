/*
 * Stand-in for ExoPlayer 1.x, written for this project. Base of the video and audio renderers: it
 * holds the DRM session manager the player opens for protected content, and the handler on which
 * renderer events are posted. No codec is created and nothing is decoded, so the decoder and crypto
 * callbacks of EventListener are never called.
 */
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.drm.DrmSessionManager;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    final DrmSessionManager drmSessionManager;
    final Handler eventHandler;

    MediaCodecTrackRenderer(SampleSource source, int trackType, DrmSessionManager drmSessionManager,
                            Handler eventHandler) {
        super(source, trackType);
        this.drmSessionManager = drmSessionManager;
        this.eventHandler = eventHandler;
    }

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /**
     * Empty here, while ExoPlayer's version carries the MIME type, the decoder name and whether a
     * secure decoder was required.
     */
    public static class DecoderInitializationException extends Exception {
    }
}
