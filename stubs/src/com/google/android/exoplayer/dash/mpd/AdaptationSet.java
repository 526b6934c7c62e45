/*
 * Stand-in for ExoPlayer 1.x, written for this project. An AdaptationSet of a DASH manifest: its
 * type (video, audio, text or unknown), its representations, and whether it carries a
 * ContentProtection element (with the default key id, when one is given).
 */
package com.google.android.exoplayer.dash.mpd;

import java.util.Collections;
import java.util.List;

public class AdaptationSet {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public final int type;
    public final List<Representation> representations;
    /** The default_KID of its ContentProtection, or null. */
    public final String keyId;
    /**
     * ExoPlayer keeps a contentProtections list instead of keyId and this flag, and derives
     * hasContentProtection from that list.
     */
    private final boolean contentProtection;

    AdaptationSet(int type, List<Representation> representations, boolean contentProtection, String keyId) {
        this.type = type;
        this.representations = Collections.unmodifiableList(representations);
        this.contentProtection = contentProtection;
        this.keyId = keyId;
    }

    public boolean hasContentProtection() {
        return contentProtection;
    }
}
