/*
 * Copies a media content entity's id, URL, format, duration and extra parameters into a new model,
 * and returns null for a null entity.
 */
package com.garderio.media.domain.mapper.impl;

import com.garderio.media.data.models.MediaContentEntity;
import com.garderio.media.domain.mapper.EntityMapper;
import com.garderio.media.domain.models.MediaContentModel;

import java.util.HashMap;

public class MediaContentEntityMapper extends EntityMapper<MediaContentEntity, MediaContentModel> {
    @Override
    public MediaContentModel transform(MediaContentEntity entity) {
        MediaContentModel model = null;
        if (entity != null) {
            model = new MediaContentModel();
            model.setId(entity.getId());
            model.setUrl(entity.getUrl());
            model.setFormat(entity.getFormat());
            model.setDuration(entity.getDuration());
            // The parameters go into a new HashMap, so later puts or removes on the entity's map
            // do not reach the model. A null map leaves the model's field unset.
            if (entity.getAdditionalParams() != null) {
                model.setAdditionalParams(new HashMap<>(entity.getAdditionalParams()));
            }

        }
        return model;
    }
}
