/*
 * Stand-in for ExoPlayer 1.x, written for this project. The player interface: prepare renderers,
 * play/pause, seek, stop, release, query position, duration and tracks, send messages to
 * renderers. The instance made by Factory keeps a real playback clock and state machine on its own
 * thread (see ExoPlayerImpl). Nothing is decoded or rendered.
 */
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    final class Factory {

        private Factory() {
        }

        /**
         * Creates a player for exactly rendererCount renderers. Listener callbacks are delivered on
         * the calling thread's Looper, or on the main Looper if the calling thread has none.
         */
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayerImpl(rendererCount);
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException e);
    }

    /** Something that can receive messages on the playback thread through sendMessage. */
    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    Looper getPlaybackLooper();

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    int getBufferedPercentage();

    long getCurrentPosition();

    /** The duration in ms, or -1 if it is unknown (for instance a live stream). */
    long getDuration();

    int getTrackCount(int rendererIndex);

    MediaFormat getTrackFormat(int rendererIndex, int trackIndex);

    /** Selects a track of a renderer; -1 selects none. */
    void setSelectedTrack(int rendererIndex, int trackIndex);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    /** Like sendMessage, but waits until the playback thread has delivered the message. */
    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);
}
