/*
 * Mutable bean of a subtitle source and language; MediaInfo keeps a list of these as its
 * subtitles, and fields stay null until set.
 */
package com.valroto.android.model;

/**
 * A SMIL textstream: the subtitle file and its language code.
 */
public class TextStreamInfo {

    private String src;
    private String language;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
