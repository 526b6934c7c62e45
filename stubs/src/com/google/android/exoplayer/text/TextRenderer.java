/*
 * Stand-in for ExoPlayer 1.x, written for this project. Receives the subtitle cues to show.
 */
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {

    void onCues(List<Cue> cues);
}
