/*
 * Maps a season domain model to a Season, copying id, name as title and number, and mapping its
 * episodes with a fresh EpisodeModelMapper.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.domain.models.EpisodeModel;
import com.garderio.media.domain.models.SeasonModel;

import java.util.Arrays;

public class SeasonModelMapper extends ModelMapper<SeasonModel, Season> {

    @Override
    public Season doTransform(SeasonModel entity) {
        Season season = new Season();
        season.setId(entity.getId());
        season.setTitle(entity.getName());
        season.setSeasonNumber(entity.getSeasonNumber());

        EpisodeModelMapper episodeModelMapper = new EpisodeModelMapper();
        // The episode collection is copied to an array and back to a list to fit the List
        // parameter; getListEpisodes must not return null, since toArray is called on it directly.
        season.setEpisodes(episodeModelMapper.transform(
                //convert to array of EpisodeModels

                Arrays.asList(entity.getListEpisodes().toArray(new EpisodeModel[0]))
        ));

        return season;
    }


}
