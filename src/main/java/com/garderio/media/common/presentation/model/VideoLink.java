package com.garderio.media.common.presentation.model;

import java.io.Serializable;

public class VideoLink implements Serializable {
    private String videoUrl;
    private int bitRate;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }
}
