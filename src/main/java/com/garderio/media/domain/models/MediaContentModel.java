/*
 * Domain-layer record of one playable content between the data entity and the presentation
 * MediaContent: id, url, a duration held as a long, a format string, and a map of extra params.
 */
package com.garderio.media.domain.models;

import java.util.Map;

public class MediaContentModel {
    private String id;
    private String url;
    /**
     * A long like the entity's; the presentation model's copy of it is read as seconds.
     */
    private long duration;
    private String format;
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Map<String, String> getAdditionalParams() {
        return additionalParams;
    }

    /**
     * Stored by reference, so the caller's map is shared.
     */
    public void setAdditionalParams(Map<String, String> additionalParams) {
        this.additionalParams = additionalParams;
    }
}
