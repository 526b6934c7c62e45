/*
 * Declares listing of all media and all series; each result arrives through a callback that
 * carries the typed model list and an exception.
 */
package com.garderio.media.domain.interactors;

import com.garderio.media.domain.models.MediaModel;
import com.garderio.media.domain.models.SeriesModel;

import java.util.List;

public interface MediaListingUseCase {
    interface MediaCallback<T extends MediaModel>{
        void onMediaListingLoaded(List<T> mediaModelList, Exception ex);
    }

    void getAllMedias(MediaCallback<MediaModel> callback);
    void getAllSeries(MediaCallback<SeriesModel> callback);
}
