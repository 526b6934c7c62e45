/*
 * Data-layer base record of a media item holding id, name, thumbnails and contents; EpisodeEntity
 * and SeriesEntity extend it. It carries a name where the domain and presentation models carry a
 * title, and it has no description.
 */
package com.garderio.media.data.models;

import java.util.List;

public class MediaEntity {
    private String id;
    private String name;
    private List<ThumbnailEntity> thumbnails;
    /**
     * Null until setContents is called; the list is stored as given.
     */
    private List<MediaContentEntity> contents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ThumbnailEntity> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<ThumbnailEntity> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public List<MediaContentEntity> getContents() {
        return contents;
    }

    public void setContents(List<MediaContentEntity> contents) {
        this.contents = contents;
    }
}
