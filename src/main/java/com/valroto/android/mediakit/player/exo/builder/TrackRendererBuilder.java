package com.valroto.android.mediakit.player.exo.builder;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.valroto.android.mediakit.player.exo.IExoPlayerEngine;
import com.google.android.exoplayer.TrackRenderer;

import java.util.Map;

/**
 * Interface for the TrackRendererBuilders
 */
public interface TrackRendererBuilder {

    /**
     * Size of the renderer array handed to the player
     */
    static final int RENDERER_COUNT = 4;

    /**
     * Determine if the implemented builder can handle playback of the given uri
     */
    boolean canHandleUri(Uri contentUri, Map<String,String> headers);

    /**
     * Build the render instances for the player to play the media
     */
    void buildRenderers(Uri contentUri, IExoPlayerEngine playerEngine, Looper looper, Handler renderersHandler, Map<String,String> optionalDrmParams);

    /**
     * Cancel the build method; no further action will be taken on this builder
     */
    void cancel();

    /**
     * Interface to notify that the renders are ready or an error has occurred
     */
    interface OnRendererBuiltListener {
        /**
         * The array length is RENDERER_COUNT, and entries may be null; both builders leave slot 0
         * empty.
         */
        void onRendererBuilt(TrackRenderer[] renderers);
        /**
         * The DASH builder calls this for manifest load failures, DRM setup failures, and
         * protected content below API 19.
         */
        void onRendererErrors(Exception e);
    }
}
