/*
 * Maps series entities to SeriesModel instances through the base media copy, with no
 * series-specific fields added.
 */
package com.garderio.media.domain.mapper.impl;

import com.garderio.media.data.models.SeriesEntity;
import com.garderio.media.domain.models.SeriesModel;

public class SeriesEntityMapper extends BaseMediaEntityMapper<SeriesEntity, SeriesModel> {

    /**
     * Only delegates to the base transform and narrows the declared types.
     */
    @Override
    public SeriesModel transform(SeriesEntity entity) {
        return super.transform(entity);
    }

    @Override
    protected SeriesModel createNewMediaModelInstance() {
        return new SeriesModel();
    }
}
