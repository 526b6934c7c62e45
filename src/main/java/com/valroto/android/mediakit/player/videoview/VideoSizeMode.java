/*
 * Strategy that turns a video's pixel size and the parent's measure specs into a measured width
 * (first) and height (second).
 */
package com.valroto.android.mediakit.player.videoview;

import android.support.v4.util.Pair;

public interface VideoSizeMode {
    public Pair<Integer, Integer> calculateViewSize(int videoWidth, int videoHeight,
                                                    int widthMeasureSpec, int heightMeasureSpec);
}
