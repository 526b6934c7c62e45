/*
 * Stand-in for ExoPlayer 1.x, written for this project. The text renderer: it offers the text
 * tracks of its source to the player. It parses no subtitles, so it never calls the TextRenderer.
 */
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public class TextTrackRenderer extends TrackRenderer {

    /**
     * Ignores textRenderer and looper, which ExoPlayer uses for cues.
     */
    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source, SampleSource.TYPE_TEXT);
    }
}
