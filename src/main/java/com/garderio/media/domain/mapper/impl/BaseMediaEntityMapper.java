/*
 * Converts a media entity into a model by copying the shared fields (name as title, id, thumbnails
 * and contents) into an instance the subclass supplies. Subclasses pick the model type through
 * createNewMediaModelInstance and may override transform to add fields after this copy.
 */
package com.garderio.media.domain.mapper.impl;

import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.domain.mapper.EntityMapper;
import com.garderio.media.domain.models.MediaModel;

public abstract class BaseMediaEntityMapper<E extends MediaEntity, M extends MediaModel>
        extends EntityMapper<E, M> {

    @Override
    public M transform(E entity) {
        M mediaModel = null;
        if (entity != null) {
            mediaModel = createNewMediaModelInstance();
            mediaModel.setTitle(entity.getName());
            mediaModel.setId(entity.getId());
            // Nested lists go through each mapper's list form, so a null thumbnail or content list
            // on the entity stays null on the model.
            ThumbnailEntityMapper thumbnailEntityMapper = new ThumbnailEntityMapper();
            mediaModel.setThumbnails(thumbnailEntityMapper.transform(entity.getThumbnails()));
            MediaContentEntityMapper mediaContentEntityMapper = new MediaContentEntityMapper();
            mediaModel.setContents(mediaContentEntityMapper.transform(entity.getContents()));

        }
        return mediaModel;
    }

    protected abstract M createNewMediaModelInstance();
}
