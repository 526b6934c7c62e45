/*
 * Serializable presentation model of a playable item: text fields, a duration in seconds, and
 * lists of thumbnails, contents and cast. Every field is a plain mutable bean property. Lists are
 * stored as given and stay null until set, which is why Episode checks contents for null before
 * reading it.
 */
package com.garderio.media.common.presentation.model;

import java.io.Serializable;
import java.util.List;

public class Media implements Serializable {
    private String id;
    private String title;
    private String description;
    private String longDescription;
    /**
     * Kept apart from each content's own duration; Episode's duration text reads the first content
     * rather than this field.
     */
    private int duration;
    private List<Thumbnail> thumbnails;
    private List<MediaContent> contents;
    private List<Cast> casts;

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

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<MediaContent> getContents() {
        return contents;
    }

    /**
     * The list is kept by reference, so later changes made through the caller's list show up here.
     */
    public void setContents(List<MediaContent> contents) {
        this.contents = contents;
    }

    public List<Cast> getCasts() {
        return casts;
    }

    public void setCasts(List<Cast> casts) {
        this.casts = casts;
    }
}
