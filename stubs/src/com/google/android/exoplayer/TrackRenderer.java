/*
 * Stand-in for ExoPlayer 1.x, written for this project. Base of the renderers handed to
 * ExoPlayer.prepare: it ties a sample source to a kind of track (video, audio or text) so the player
 * can list that renderer's tracks, and it receives messages sent through the player. It renders
 * nothing.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** Null for a renderer without a source. */
    final SampleSource source;
    /** One of the SampleSource.TYPE_ values, or -1 for a renderer without a source. */
    final int trackType;

    /**
     * ExoPlayer's TrackRenderer constructor takes no arguments, and holding a source falls to its
     * subclasses.
     */
    protected TrackRenderer(SampleSource source, int trackType) {
        this.source = source;
        this.trackType = trackType;
    }

    /** Called on the playback thread for messages sent with sendMessage; none is understood here. */
    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }

    /** Called by the player when the renderer is ready with a selected track (null for none). */
    void onTrackSelected(MediaFormat format) {
    }
}
