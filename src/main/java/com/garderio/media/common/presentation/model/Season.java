/*
 * Serializable presentation model of one season: id, title, its number and its episodes. Unlike
 * SeasonModel, the id and title here are separate fields, not derived from the number, and the
 * episode list stays null until setEpisodes is called.
 */
package com.garderio.media.common.presentation.model;

import java.io.Serializable;
import java.util.List;

public class Season implements Serializable {
    private int id;
    private String title;
    private int seasonNumber;
    private List<Episode> episodes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }
}
