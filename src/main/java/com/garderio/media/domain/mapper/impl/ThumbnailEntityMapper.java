/*
 * Turns a thumbnail entity into a model holding its id and URL. The base media mapper calls it for
 * every item of an entity's thumbnail list.
 */
package com.garderio.media.domain.mapper.impl;

import com.garderio.media.data.models.ThumbnailEntity;
import com.garderio.media.domain.mapper.EntityMapper;
import com.garderio.media.domain.models.ThumbnailModel;

public class ThumbnailEntityMapper extends EntityMapper<ThumbnailEntity, ThumbnailModel> {

    @Override
    public ThumbnailModel transform(ThumbnailEntity entity) {
        ThumbnailModel thumbnailModel = null;
        // A null entity, including a null item inside that list, maps to a null model.
        if (entity != null) {
            thumbnailModel = new ThumbnailModel();
            thumbnailModel.setId(entity.getId());
            thumbnailModel.setUrl(entity.getUrl());
        }
        return thumbnailModel;
    }
}
