/*
 * Data-layer record of one playable content: id, url, format, a duration held as a long, and a map
 * of extra params. Its fields match MediaContentModel and the presentation MediaContent one for
 * one.
 */
package com.garderio.media.data.models;

import java.util.Map;

public class MediaContentEntity {
    private String id;
    private String url;
    private String format;
    /**
     * A long, like the duration in the matching domain and presentation models.
     */
    private long duration;
    /**
     * Kept by reference and null until setAdditionalParams is called.
     */
    private Map<String, String> additionalParams;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Map<String, String> getAdditionalParams() {
        return additionalParams;
    }

    public void setAdditionalParams(Map<String, String> additionalParams) {
        this.additionalParams = additionalParams;
    }
}
