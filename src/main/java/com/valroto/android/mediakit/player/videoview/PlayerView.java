/*
 * The contract both video views implement: installing and reading a PlayerEngine and choosing a
 * VideoSizeMode. It also declares listener interfaces and a set of integer info codes that those
 * listeners receive. The error codes take MediaPlayer's own values, so platform error codes can be
 * passed through unchanged; the other codes are defined here.
 */
package com.valroto.android.mediakit.player.videoview;

import android.media.MediaPlayer;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.valroto.android.mediakit.player.PlayerEngine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerView {
    /**
     * Source retention: the IntDef only lets lint check arguments annotated with PlayerInfoCode
     * and is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            PlayerInfoCode.PLAYER_UNHANDLED_EVENT,
            PlayerInfoCode.PLAYER_BUFFERING_START,
            PlayerInfoCode.PLAYER_BUFFERING_END,
            PlayerInfoCode.PLAYER_VIDEO_RENDERING_START,
            PlayerInfoCode.PLAYER_VIDEO_PREPARED_FINISH,
            PlayerInfoCode.PLAYER_ERROR_IO,
            PlayerInfoCode.PLAYER_ERROR_MALFORMED,
            PlayerInfoCode.PLAYER_ERROR_UNSUPPORTED,
            PlayerInfoCode.PLAYER_ERROR_TIMED_OUT,
            PlayerInfoCode.PLAYER_ERROR_UNKNOWN,
    })
    @interface PlayerInfoCode {
        int PLAYER_UNHANDLED_EVENT = -1;
        int PLAYER_BUFFERING_START = 1;
        int PLAYER_BUFFERING_END = 2;
        int PLAYER_VIDEO_RENDERING_START = 3;
        int PLAYER_VIDEO_PREPARED_FINISH = 4;

        // Same values as MediaPlayer's error constants, so a code from the platform's error
        // callback matches these without conversion.
        int PLAYER_ERROR_IO = MediaPlayer.MEDIA_ERROR_IO;
        int PLAYER_ERROR_MALFORMED = MediaPlayer.MEDIA_ERROR_MALFORMED;
        int PLAYER_ERROR_UNSUPPORTED = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
        int PLAYER_ERROR_TIMED_OUT = MediaPlayer.MEDIA_ERROR_TIMED_OUT;
        int PLAYER_ERROR_UNKNOWN = -1001;
    }

    interface OnVideoSeekCompleteListener {
        void onVideoSeekComplete();
    }

    interface OnVideoPlayingInfoListener {
        /**
         * Receives the PlayerInfoCode values above, including the error codes.
         */
        void onMediaPlayerInfo(@PlayerInfoCode int what);
    }

    interface OnVideoCompletedListener {
        void onMediaPlayerCompleted();
    }

    interface OnVideoBufferingListener {
        void onVideoBuffering(int percent);
    }

    void setVideoSizeMode(VideoSizeMode videoSizeMode);

    void setPlayerEngine(PlayerEngine playerEngine);

    /**
     * Never null in the two views, which both start from a DummyPlayerEngine.
     */
    public @NonNull PlayerEngine getPlayerEngine();
}
