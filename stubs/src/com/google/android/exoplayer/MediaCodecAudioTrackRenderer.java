/*
 * Stand-in for ExoPlayer 1.x, written for this project. The audio renderer: it offers the audio
 * tracks of its source to the player and holds the DRM session manager for protected audio. It
 * plays no sound, so none of its EventListener callbacks is ever called.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    /** playClearSamplesWithoutKeys, audioCapabilities and streamType tune audio output and are not used. */
    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener,
                                        AudioCapabilities audioCapabilities, int streamType) {
        // mediaCodecSelector and eventListener are also dropped here, while ExoPlayer's renderer
        // uses the selector to find an audio decoder.
        super(source, SampleSource.TYPE_AUDIO, drmSessionManager, eventHandler);
    }

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }
}
