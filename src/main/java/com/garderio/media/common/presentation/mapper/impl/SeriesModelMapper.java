/*
 * Maps a series domain model to a Series with only the base media fields; seasons are not set by
 * this mapper.
 */
package com.garderio.media.common.presentation.mapper.impl;

import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.domain.models.SeriesModel;

public class SeriesModelMapper extends BaseMediaModelMapper<SeriesModel, Series> {
    @Override
    public Series doTransform(SeriesModel entity) {
        Series series =  super.doTransform(entity);
        //TODO add other necessary settings for Series class;
        return series;
    }

    @Override
    protected Series createNewMediaInstance() {
        return new Series();
    }
}
