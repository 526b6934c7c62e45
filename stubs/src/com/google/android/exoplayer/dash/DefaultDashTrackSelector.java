/*
 * Stand-in for ExoPlayer 1.x, written for this project. Selects the adaptation sets of one type:
 * video, audio or text. Representations are not filtered by what the device can decode, since no
 * decoder is asked.
 */
package com.google.android.exoplayer.dash;

import android.content.Context;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;

public final class DefaultDashTrackSelector implements DashTrackSelector {

    private final int adaptationSetType;

    private DefaultDashTrackSelector(int adaptationSetType) {
        this.adaptationSetType = adaptationSetType;
    }

    /** filterVideoRepresentations and filterProtectedHdContent would need decoder queries; they are not used. */
    public static DefaultDashTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations,
                                                            boolean filterProtectedHdContent) {
        // The context is ignored as well, where ExoPlayer uses it to filter video representations
        // by display size.
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_VIDEO);
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_AUDIO);
    }

    public static DefaultDashTrackSelector newTextInstance() {
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_TEXT);
    }

    @Override
    public boolean selects(AdaptationSet adaptationSet) {
        return adaptationSet.type == adaptationSetType;
    }
}
