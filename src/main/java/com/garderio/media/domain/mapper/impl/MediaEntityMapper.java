/*
 * Maps plain media entities with only the base field copy, supplying a MediaModel as the target
 * instance.
 */
package com.garderio.media.domain.mapper.impl;

import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.domain.models.MediaModel;

public class MediaEntityMapper extends BaseMediaEntityMapper<MediaEntity, MediaModel> {
    @Override
    protected MediaModel createNewMediaModelInstance() {
        return new MediaModel();
    }
}
