/*
 * Template for mapping domain media models to presentation media: subclasses supply the empty
 * instance, and the shared id, title, description, thumbnails and contents are copied here.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.mapper.ModelMapper;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.domain.models.MediaModel;

public abstract class BaseMediaModelMapper<E extends MediaModel, M extends Media> extends ModelMapper<E, M> {
    @Override
    protected M doTransform(E entity) {
        M media = createNewMediaInstance();
        media.setId(entity.getId());
        media.setTitle(entity.getTitle());
        media.setDescription(entity.getDescription());

        // Null thumbnail or content lists become null, not empty, through ModelMapper's list
        // transform.
        ThumbnailModelMapper thumbnailMapper = new ThumbnailModelMapper();
        media.setThumbnails(thumbnailMapper.transform(entity.getThumbnails()));

        MediaContentModelMapper contentMapper = new MediaContentModelMapper();
        media.setContents(contentMapper.transform(entity.getContents()));

        return media;
    }

    protected abstract M createNewMediaInstance();
}
