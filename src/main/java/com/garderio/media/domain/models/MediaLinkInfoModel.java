/*
 * Holds the video and subtitle links for one playable item together with a link type, one of three
 * int constants. Each add method creates its list on first use, so the getters return null until
 * something is added or set.
 */
package com.garderio.media.domain.models;

import android.support.annotation.IntDef;

import java.util.ArrayList;
import java.util.List;

public class MediaLinkInfoModel {
    public static final int VIDEO_TYPE = 0;
    public static final int PREROLL_TYPE = 1;
    public static final int AD_TYPE = 2;

    /**
     * The annotation lets Android lint flag ints other than these three constants where
     * LinkTypeModel is used. At runtime any int is still accepted.
     */
    @IntDef({VIDEO_TYPE, PREROLL_TYPE, AD_TYPE})
    public @interface LinkTypeModel {}


    private List<VideoLinkModel> videoLinks;
    private List<SubtitleLinkModel> subtitleLinks;
    /**
     * A new instance starts at 0, which equals VIDEO_TYPE.
     */
    @LinkTypeModel
    private int linkType;

    public MediaLinkInfoModel() {
    }

    public List<VideoLinkModel> getVideoLinks() {
        return videoLinks;
    }

    public void setVideoLinks(List<VideoLinkModel> videoLinks) {
        this.videoLinks = videoLinks;
    }

    public List<SubtitleLinkModel> getSubtitleLinks() {
        return subtitleLinks;
    }

    public void setSubtitleLinks(List<SubtitleLinkModel> subtitleLinks) {
        this.subtitleLinks = subtitleLinks;
    }

    public void addVideoLink(VideoLinkModel videoLink) {
        if (videoLinks == null) {
            videoLinks = new ArrayList<>();
        }
        videoLinks.add(videoLink);
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(@LinkTypeModel int linkType) {
        this.linkType = linkType;
    }

    public void addSubtitleLink(SubtitleLinkModel subtitleLink) {
        if (subtitleLinks == null) {
            subtitleLinks = new ArrayList<>();
        }
        subtitleLinks.add(subtitleLink);
    }
}
