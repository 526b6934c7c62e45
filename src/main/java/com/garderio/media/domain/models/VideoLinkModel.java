/*
 * Domain-layer video url with a bitrate. The class never assigns bitrate, so getBitrate gives 0
 * for a link built with the constructor.
 */
package com.garderio.media.domain.models;

public class VideoLinkModel {
    private String url;
    private int bitrate;

    public VideoLinkModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getBitrate() {
        return bitrate;
    }
}
