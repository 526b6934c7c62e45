/*
 * Declares fetches of all movies, all series and one series' episodes; each returns a list of
 * entities and passes any failure on as an Exception.
 */
package com.garderio.media.data.api;

import com.garderio.media.data.models.EpisodeEntity;
import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.data.models.SeriesEntity;

import java.util.List;

/**
 * Service to handle list of resources for display
 */
public interface MediaHttpService {

    List<MediaEntity> getAllMedias() throws Exception;

    List<SeriesEntity> getAllSeries() throws Exception;

    List<EpisodeEntity> getSeriesInfo(String seriesName) throws Exception;
}
