/*
 * Collects the link info of each media content for playback in one list, which is created on the
 * first add.
 */
package com.garderio.media.domain.models;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayingInfoModel {

    private List<MediaLinkInfoModel> mediaContentLinks;

    public MediaPlayingInfoModel() {
    }

    /**
     * Returns null until a list is set or an entry is added.
     */
    public List<MediaLinkInfoModel> getMediaContentLinks() {
        return mediaContentLinks;
    }

    public void setMediaContentLinks(List<MediaLinkInfoModel> mediaContentLinks) {
        this.mediaContentLinks = mediaContentLinks;
    }

    public void addMediaLinkInfoModel(MediaLinkInfoModel mediaLinkInfoModel) {
        if (mediaContentLinks == null) {
            mediaContentLinks = new ArrayList<>();
        }
        mediaContentLinks.add(mediaLinkInfoModel);
    }
}
