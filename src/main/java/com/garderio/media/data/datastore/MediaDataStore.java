package com.garderio.media.data.datastore;

import com.garderio.media.data.models.EpisodeEntity;
import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.data.models.SeriesEntity;

import java.util.List;

/**
 *
 * Datastore that stores and provide list of media and its associated info.
 * Following operations will be perform on demand:
 *
 * - getAllMedias - Return list of movies available for viewing
 * - getAllSeries - Return list of series available for viewing
 * - getEpisodesOfSeries(seriesName: String) - Return list of episodes of a series
 *
 */
public interface MediaDataStore {

    /**
     * All three calls may throw, so callers must handle Exception as well as use the returned
     * list.
     */
    List<MediaEntity> getAllMedias() throws Exception;

    List<SeriesEntity> getAllSeries() throws Exception;


    /**
     * The series is identified by its name string rather than by an id.
     */
    List<EpisodeEntity> getEpisodesOfSeries(final String seriesName) throws Exception;

}
