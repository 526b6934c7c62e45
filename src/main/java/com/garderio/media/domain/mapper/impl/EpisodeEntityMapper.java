/*
 * Maps episode entities to episode models by reusing the base media copy and then adding the
 * episode and season numbers.
 */
package com.garderio.media.domain.mapper.impl;

import com.garderio.media.data.models.EpisodeEntity;
import com.garderio.media.domain.models.EpisodeModel;

public class EpisodeEntityMapper extends BaseMediaEntityMapper<EpisodeEntity, EpisodeModel> {
    @Override
    public EpisodeModel transform(EpisodeEntity entity) {
        EpisodeModel episodeModel = super.transform(entity);
        // A null result only comes from a null entity, so this check also keeps entity from being
        // dereferenced when it is null.
        if (episodeModel != null) {
            episodeModel.setEpisodeNumber(entity.getEpisodeNumber());
            episodeModel.setSeasonNumber(entity.getSeasonNumber());
        }
        return episodeModel;
    }

    @Override
    protected EpisodeModel createNewMediaModelInstance() {
        return new EpisodeModel();
    }
}
