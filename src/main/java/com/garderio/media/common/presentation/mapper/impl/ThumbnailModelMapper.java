/*
 * Maps a thumbnail domain model to a Thumbnail by copying its id and url; a null input yields null
 * through the base transform.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.Thumbnail;
import com.garderio.media.domain.models.ThumbnailModel;

public class ThumbnailModelMapper extends ModelMapper<ThumbnailModel, Thumbnail> {
    @Override
    protected Thumbnail doTransform(ThumbnailModel entity) {
        Thumbnail thumbnail = new Thumbnail();
        thumbnail.setId(entity.getId());
        thumbnail.setUrl(entity.getUrl());
        return thumbnail;
    }
}
