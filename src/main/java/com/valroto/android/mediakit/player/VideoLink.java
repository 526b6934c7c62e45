/*
 * Serializable link handed to a player engine.
 */
package com.valroto.android.mediakit.player;

import java.io.Serializable;

/**
 * A link an engine plays: the video url and, when known, its bit rate. Two links are equal when
 * their urls are.
 */
public class VideoLink implements Serializable {

    private String videoUrl;
    /**
     * Bit rate is left out of equals and hashCode, so two links with the same url but different
     * rates count as the same.
     */
    private int bitRate;

    public VideoLink() {
    }

    public VideoLink(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test lets subclasses, such as the presentation VideoLink, compare equal
        // with this class.
        if (!(o instanceof VideoLink)) {
            return false;
        }
        VideoLink other = (VideoLink) o;
        // Two null urls count as equal.
        return videoUrl == null ? other.videoUrl == null : videoUrl.equals(other.videoUrl);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null url hashes to 0, otherwise the url's own hash is used.
        return videoUrl == null ? 0 : videoUrl.hashCode();
    }

    @Override
    public String toString() {
        return "VideoLink{" + videoUrl + "}";
    }
}
