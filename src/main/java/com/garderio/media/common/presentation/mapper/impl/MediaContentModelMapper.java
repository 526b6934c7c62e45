package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.MediaContent;
import com.garderio.media.domain.models.MediaContentModel;

import java.util.HashMap;

public class MediaContentModelMapper extends ModelMapper<MediaContentModel, MediaContent> {

    @Override
    protected MediaContent doTransform(MediaContentModel entity) {
        MediaContent newIn = new MediaContent();
        newIn.setId(entity.getId());
        newIn.setUrl(entity.getUrl());
        newIn.setDuration(entity.getDuration());
        newIn.setFormat(entity.getFormat());

        if (entity.getAdditionalParams() != null) {
            // Copied into a new map, so adding or removing keys on one object does not change the
            // other.
            newIn.setAdditionalParams(new HashMap<>(entity.getAdditionalParams()));
        }

        return newIn;
    }

    /**
     * Inverse of doTransform for one item; null in gives null out, and null params stay unset.
     */
    public MediaContentModel reverseTransform(MediaContent entity) {
        MediaContentModel newIn = null;
        if (entity != null) {
            newIn = new MediaContentModel();
            newIn.setId(entity.getId());
            newIn.setUrl(entity.getUrl());
            newIn.setDuration(entity.getDuration());
            newIn.setFormat(entity.getFormat());

            if (entity.getAdditionalParams() != null) {
                newIn.setAdditionalParams(new HashMap<>(entity.getAdditionalParams()));
            }
        }
        return newIn;
    }
}
