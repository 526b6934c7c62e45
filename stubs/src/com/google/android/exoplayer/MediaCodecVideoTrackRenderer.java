/*
 * Stand-in for ExoPlayer 1.x, written for this project. The video renderer: it keeps the surface
 * sent with message 1 and, when the player selects a video track whose size is known, reports that
 * size through onVideoSizeChanged. It decodes nothing and draws nothing on the surface, so
 * onDroppedFrames and onDrawnToSurface are never called.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_SURFACE = 1;

    private final EventListener eventListener;
    /** The surface last sent with message 1; kept only, since nothing is drawn. */
    private volatile Surface surface;
    private int reportedWidth = -1;
    private int reportedHeight = -1;

    /**
     * scalingMode, allowedJoiningTimeMs, playClearSamplesWithoutKeys and maxDroppedFrameCountToNotify
     * tune decoding, which this stand-in does not do; they are accepted and not used. Protected
     * content waits for its keys before the player is ready.
     */
    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        int videoScalingMode, long allowedJoiningTimeMs,
                                        DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener,
                                        int maxDroppedFrameCountToNotify) {
        super(source, SampleSource.TYPE_VIDEO, drmSessionManager, eventHandler);
        this.eventListener = eventListener;
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify) {
        this(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs, null, false,
                eventHandler, eventListener, maxDroppedFrameCountToNotify);
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            surface = (Surface) message;
        }
    }

    /**
     * ExoPlayer reports the size once the decoder's output format is known, and passes that
     * format's rotation and pixel ratio. Here the size comes straight from the selected track's
     * format before anything is decoded. A repeat of the last reported size is skipped.
     */
    @Override
    void onTrackSelected(MediaFormat format) {
        if (format == null || format.width <= 0 || format.height <= 0) {
            return;
        }
        synchronized (this) {
            if (format.width == reportedWidth && format.height == reportedHeight) {
                return;
            }
            reportedWidth = format.width;
            reportedHeight = format.height;
        }
        if (eventHandler != null && eventListener != null) {
            final int width = format.width;
            final int height = format.height;
            // Square pixels and no rotation: the manifest and container header give neither.
            eventHandler.post(() -> eventListener.onVideoSizeChanged(width, height, 0, 1f));
        }
    }

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDrawnToSurface(Surface surface);
    }
}
