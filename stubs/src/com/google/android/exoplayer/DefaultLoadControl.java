/*
 * Stand-in for ExoPlayer 1.x, written for this project. The load control shared by the DASH sample
 * sources. No media is loaded, so it never reports onLoadingChanged.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {

    /**
     * All three arguments are ignored here, unlike ExoPlayer's load control.
     */
    public DefaultLoadControl(Allocator allocator, Handler eventHandler, EventListener eventListener) {
    }

    public interface EventListener {
        void onLoadingChanged(boolean loading);
    }
}
