/*
 * Converts media content entries between domain and presentation form in both directions, copying
 * id, url, duration and format field by field.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.MediaContent;
import com.garderio.media.domain.models.MediaContentModel;

import java.util.HashMap;

public class MediaContentModelMapper extends ModelMapper<MediaContentModel, MediaContent> {

    @Override
    protected MediaContent doTransform(MediaContentModel entity) {
        MediaContent content = new MediaContent();
        content.setId(entity.getId());
        content.setUrl(entity.getUrl());
        content.setDuration(entity.getDuration());
        content.setFormat(entity.getFormat());

        // Extra params are copied into a new HashMap so the two objects do not share one map; when
        // the source map is null, nothing is set.
        if (entity.getAdditionalParams() != null) {
            content.setAdditionalParams(new HashMap<>(entity.getAdditionalParams()));
        }

        return content;
    }

    /**
     * Unlike transform, this method does not go through ModelMapper, so it does its own null check
     * and returns null for null input.
     */
    public MediaContentModel reverseTransform(MediaContent entity) {
        MediaContentModel model = null;
        if (entity != null) {
            model = new MediaContentModel();
            model.setId(entity.getId());
            model.setUrl(entity.getUrl());
            model.setDuration(entity.getDuration());
            model.setFormat(entity.getFormat());

            if (entity.getAdditionalParams() != null) {
                model.setAdditionalParams(new HashMap<>(entity.getAdditionalParams()));
            }
        }
        return model;
    }
}
