/*
 * Stand-in for ExoPlayer 1.x, written for this project. Gets the keys for protected content: the
 * player opens a session with the content's DRM init data when it prepares a protected renderer,
 * and closes it on stop or release. Nothing is decrypted.
 */
package com.google.android.exoplayer.drm;

/**
 * ExoPlayer polls getState here instead of taking an OpenCallback.
 */
public interface DrmSessionManager {

    /** Starts getting keys for the content that initData identifies; the result goes to callback. */
    void open(byte[] initData, OpenCallback callback);

    /** Ends the session; a result still on its way is dropped. */
    void close();

    interface OpenCallback {
        void onKeysLoaded();

        void onError(Exception e);
    }
}
