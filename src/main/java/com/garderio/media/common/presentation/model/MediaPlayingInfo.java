/*
 * Ordered list of link groups for playback, filled by MediaPlayingInfoMapper through
 * addMediaContentLink and read back by index.
 */
package com.garderio.media.common.presentation.model;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayingInfo {
    private List<MediaLinkInfo> mediaContentLinks;

    public List<MediaLinkInfo> getMediaContentLinks() {
        return mediaContentLinks;
    }

    public void setMediaContentLinks(List<MediaLinkInfo> mediaContentLinks) {
        this.mediaContentLinks = mediaContentLinks;
    }

    /**
     * The list is created on the first add, so it stays null until something is added or set.
     */
    public void addMediaContentLink(MediaLinkInfo mediaLinkInfo) {
        if (mediaContentLinks == null) {
            mediaContentLinks = new ArrayList<MediaLinkInfo>();
        }

        mediaContentLinks.add(mediaLinkInfo);
    }

    /**
     * Returns null instead of throwing when the list is null or the index is outside 0..size-1,
     * e.g. index 2 on a two-item list.
     */
    public MediaLinkInfo getMediaLinkInfoWithIndex(int index) {
        MediaLinkInfo mediaLinkInfo = null;
        if (mediaContentLinks != null && index >= 0 && index < mediaContentLinks.size()) {
            mediaLinkInfo = mediaContentLinks.get(index);
        }
        return mediaLinkInfo;
    }

    public MediaLinkInfo getLinkWithType(@MediaLinkInfo.LinkType int linkType) {
        throw new RuntimeException("Not implemented");
    }


}
