package com.garderio.media.common.presentation.model;

import java.io.Serializable;

public class SubtitleLink implements Serializable {
    private String subUrl;
    private String langCode;

    public String getSubUrl() {
        return subUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }
}
