package com.garderio.media.domain.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A season of a series, made while grouping its episodes: the season number identifies and names it.
 */
public class SeasonModel {
    private int seasonNumber;
    /**
     * Starts empty and is never null; addEpisode appends in call order with no duplicate check.
     */
    private List<EpisodeModel> listEpisodes = new ArrayList<>();

    /**
     * The id is the season number itself, so two seasons with the same number share an id.
     */
    public int getId() {
        return seasonNumber;
    }

    public String getName() {
        // E.g. number 3 gives "Season 3"; the word is fixed English text.
        return "Season " + seasonNumber;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    /**
     * Returns the live list, so changes made through it change this season.
     */
    public Collection<EpisodeModel> getListEpisodes() {
        return listEpisodes;
    }

    public void addEpisode(EpisodeModel episode) {
        listEpisodes.add(episode);
    }
}
