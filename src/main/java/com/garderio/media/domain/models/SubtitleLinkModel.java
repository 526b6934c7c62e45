/*
 * Holds one subtitle link as three strings (URL, language code and subtitle type), with plain
 * getters and setters.
 */
package com.garderio.media.domain.models;

public class SubtitleLinkModel {
    /**
     * No setter checks its value, so any of these fields may be null.
     */
    private String subtitleUrl;
    private String langCode;
    private String subtitleType;

    public SubtitleLinkModel() {
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getSubtitleType() {
        return subtitleType;
    }

    public void setSubtitleType(String subtitleType) {
        this.subtitleType = subtitleType;
    }
}
