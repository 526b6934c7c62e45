/*
 * Stand-in for ExoPlayer 1.x, written for this project. Only the two exception types of the audio
 * output are needed; no audio is ever written, so neither is thrown.
 */
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    /**
     * Private, unlike ExoPlayer's public AudioTrack constructor.
     */
    private AudioTrack() {
    }

    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
