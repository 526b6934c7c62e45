/*
 * Holds a subtitle url and language code through setters only; the class offers no getters for
 * either field.
 */
package com.garderio.media.common.presentation.model;

import java.io.Serializable;

/**
 * A subtitle file for one language.
 */
public class SubtitleLink implements Serializable {

    private String subUrl;
    private String langCode;

    public SubtitleLink() {
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }
}
