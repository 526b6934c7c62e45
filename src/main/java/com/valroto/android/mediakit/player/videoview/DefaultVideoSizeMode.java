/*
 * Computes the view size for a given video size and the parent's measure specs.
 */
package com.valroto.android.mediakit.player.videoview;

import android.support.v4.util.Pair;
import android.view.View;

/**
 * Fits the video inside the space the parent gives while keeping its aspect ratio. Before the
 * video size is known (0 x 0) the view takes the space it is given.
 */
public class DefaultVideoSizeMode implements VideoSizeMode {

    @Override
    public Pair<Integer, Integer> calculateViewSize(int videoWidth, int videoHeight,
                                                    int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY, and the video size for
        // UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
            // The side that would overflow is shrunk to the video's ratio.
            if (videoWidth * height < width * videoHeight) {
                // The box is too wide, so width shrinks, e.g. a 1280x720 video in 2000x720 gives
                // width 720*1280/720 = 1280.
                width = height * videoWidth / videoHeight;
            } else if (videoWidth * height > width * videoHeight) {
                // The box is too tall, so height shrinks, e.g. a 1920x1080 video in 1000x1000
                // gives height 1000*1080/1920 = 562.
                height = width * videoHeight / videoWidth;
            }
        }
        return new Pair<>(width, height);
    }
}
