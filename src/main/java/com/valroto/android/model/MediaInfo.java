/*
 * Mutable holder filled step by step: setters for kind, source and duration, putMetadata for each
 * param, and addFallbackVideo for each alternative.
 */
package com.valroto.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One item of the SMIL play list: its kind, source, duration in ms, the params of its video
 * (trackingData split into pairs), the other videos of its switch and its subtitle streams.
 */
public class MediaInfo {

    public enum MediaType {
        VIDEO, BUMPER, PREROLL
    }

    private MediaType type;
    private String src;
    /**
     * Write-only here; no getter reads it back.
     */
    private int duration;
    /**
     * Starts empty and is never null; a repeated key keeps the last value put.
     */
    private Map<String, String> metadata = new HashMap<>();
    /**
     * Starts empty; fallbacks keep the order they were added in.
     */
    private List<MediaInfo> fallbackVideos = new ArrayList<>();
    /**
     * Unlike the map and the list above, this stays null until setSubtitleList is called.
     */
    private List<TextStreamInfo> subtitleList;

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void putMetadata(String key, String value) {
        metadata.put(key, value);
    }

    /**
     * Returns the live map, so the caller's changes show up in this item.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void addFallbackVideo(MediaInfo video) {
        fallbackVideos.add(video);
    }

    public List<TextStreamInfo> getSubtitleList() {
        return subtitleList;
    }

    public void setSubtitleList(List<TextStreamInfo> subtitleList) {
        this.subtitleList = subtitleList;
    }
}
