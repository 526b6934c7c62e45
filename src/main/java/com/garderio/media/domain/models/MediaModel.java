/*
 * Domain-layer base model of a media item holding id, title, description, thumbnails and contents;
 * SeriesModel extends it. It has a title and description where MediaEntity has only a name.
 * Duration and cast are added only by the presentation Media.
 */
package com.garderio.media.domain.models;

import java.util.List;

public class MediaModel {
    private String id;
    private String title;
    private String description;
    private List<ThumbnailModel> thumbnails;
    private List<MediaContentModel> contents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ThumbnailModel> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<ThumbnailModel> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<MediaContentModel> getContents() {
        return contents;
    }

    /**
     * Stored as given and null until set, so readers must check before iterating.
     */
    public void setContents(List<MediaContentModel> contents) {
        this.contents = contents;
    }
}
