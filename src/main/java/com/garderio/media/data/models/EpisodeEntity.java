/*
 * Data-layer media record with episode and season numbers; both default to 0 when never set, so 0
 * cannot be told apart from missing.
 */
package com.garderio.media.data.models;

public class EpisodeEntity extends MediaEntity {
    private int episodeNumber;
    private int seasonNumber;

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }
}
