package com.valroto.android.mediakit.player.videoview;

import android.net.Uri;

/**
 * Playback controls for a video: start, pause, seek, stop and progress queries.
 */
public interface MediaFunction {
    /**
     * Start play the video.
     */
    void play(Uri videoPath);

    /**
     * Same as play(Uri), with a start position given in startWhen.
     */
    void play(Uri videoPath, int startWhen);

    /**
     * Prepare play URL. If the Video View is ready, it'll be played.
     * @param videoPath the video path;
     */
    void prepareUrl(Uri videoPath);

    /**
     * Prepare play URL. If the Video View is ready, it'll be played.
     * @param videoPath the video path;
     */
    void prepareUrl(Uri videoPath, int startWhen);

    /**
     * Pause the video.
     */
    void pause();

    /**
     * Suspend all resources until user leave the video
     * or enter video a activity again.
     */
    void suspend();

    /**
     * @return current postion.
     */
    int getCurrentPosition();

    /**
     * Seek video to given position.
     * @param timeSecond the position to go.
     */
    void seekTo(int timeSecond);

    /**
     * Start the video.
     */
    void start();

    /**
     * @return if is playing.
     */
    boolean isVideoPlaying();

    /**
     * Get vido buffering progress.
     *
     * @return buffering progress.
     */
    int getBufferPercentage();

    /**
     * @return the video duration.
     */
    int getDuration();

    /**
     * stop the video play.
     *
     */
    void stop();

    /**
     * reload vido.
     *
     */
    void reload();
}
