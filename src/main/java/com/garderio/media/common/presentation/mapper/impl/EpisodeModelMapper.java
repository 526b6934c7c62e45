/*
 * Maps an episode domain model to an Episode, reusing the base media copy and then adding season
 * and episode numbers.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.domain.models.EpisodeModel;

public class EpisodeModelMapper extends BaseMediaModelMapper<EpisodeModel, Episode> {
    @Override
    public Episode doTransform(EpisodeModel episodeEntity) {
        // The base call builds the Episode through createNewMediaInstance below, so its fields can
        // be set directly.
        Episode episode = super.doTransform(episodeEntity);
        episode.setSeasonNumber(episodeEntity.getSeasonNumber());
        episode.setEpisodeNumber(episodeEntity.getEpisodeNumber());
        return episode;
    }

    @Override
    protected Episode createNewMediaInstance() {
        return new Episode();
    }
}
