/*
 * Maps a plain media model to a plain Media using only the shared fields of the base mapper.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.domain.models.MediaModel;

public class MediaModelMapper extends BaseMediaModelMapper<MediaModel, Media> {
    @Override
    protected Media createNewMediaInstance() {
        return new Media();
    }
}
