/*
 * Presentation holder for one group of playable links: video URLs, subtitle links and an int link
 * type.
 */
package com.garderio.media.common.presentation.model;

import java.util.List;

public class MediaLinkInfo {
    private List<VideoLink> urls;
    private List<SubtitleLink> subLinks;

    /**
     * Values meant for linkType; a new instance holds 0, which equals VIDEO_TYPE.
     */
    public static final int VIDEO_TYPE = 0;
    public static final int PREROLL_TYPE = 1;
    public static final int AD_TYPE = 2;

    public @interface LinkType {
    }

    @LinkType
    private int linkType;


    public List<VideoLink> getUrls() {
        return urls;
    }

    public void setUrls(List<VideoLink> urls) {
        this.urls = urls;
    }

    public List<SubtitleLink> getSubLinks() {
        return subLinks;
    }

    public void setSubLinks(List<SubtitleLink> subLinks) {
        this.subLinks = subLinks;
    }

    public int getLinkType() {
        return linkType;
    }

    /**
     * No range check is made, so any int is stored as given.
     */
    public void setLinkType(@LinkType int linkType) {
        this.linkType = linkType;
    }

}
