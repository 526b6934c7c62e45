/*
 * Serializable id and url of one thumbnail image, as held in Media's thumbnail list; a plain
 * mutable bean with null defaults.
 */
package com.garderio.media.common.presentation.model;

import java.io.Serializable;

public class Thumbnail implements Serializable {
    private String id;
    private String url;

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
}
