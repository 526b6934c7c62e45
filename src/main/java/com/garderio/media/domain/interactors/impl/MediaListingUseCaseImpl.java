/*
 * Loads all media or all series from a MediaDataStore and converts the entities to domain models
 * with mappers taken from a registry keyed by entity class. Each public method wraps the load and
 * the mapping in a task passed to submitTask, then reports through notifyListener, which hands the
 * callback invocation to notifyCallback. Both methods follow the same result rule: a list on
 * success, or a null list plus the caught exception on failure.
 */
package com.garderio.media.domain.interactors.impl;

import com.garderio.media.data.datastore.MediaDataStore;
import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.data.models.SeriesEntity;
import com.garderio.media.domain.interactors.BaseInteractor;
import com.garderio.media.domain.interactors.MediaListingUseCase;
import com.garderio.media.domain.mapper.EntityMapper;
import com.garderio.media.domain.mapper.impl.MediaEntityMapper;
import com.garderio.media.domain.mapper.impl.SeriesEntityMapper;
import com.garderio.media.domain.models.MediaModel;
import com.garderio.media.domain.models.SeriesModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class MediaListingUseCaseImpl extends BaseInteractor implements MediaListingUseCase {
    private MediaDataStore mediaDataStore;
    private MediaEntityMapper mediaEntityMapper;
    private SeriesEntityMapper seriesEntityMapper;

    public MediaListingUseCaseImpl(
            Executor workerExecutor,
            Executor callbackExecutor,
            MediaDataStore dataStore,
            Map<Class<?>, EntityMapper> mapperRegistry) {
        super(workerExecutor, callbackExecutor);
        mediaDataStore = dataStore;
        // Each registry value is cast to its concrete mapper; an entry of another type throws
        // ClassCastException here, and a missing entry leaves the field null.
        mediaEntityMapper = (MediaEntityMapper) mapperRegistry.get(MediaEntity.class);
        seriesEntityMapper = (SeriesEntityMapper) mapperRegistry.get(SeriesEntity.class);
    }

    @Override
    public void getAllMedias(final MediaCallback<MediaModel> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MediaEntity> mediaEntities = mediaDataStore.getAllMedias();
                    List<MediaModel> mediaModelList = null;
                    // A null result from the store is not treated as an error: the callback gets a
                    // null list and a null exception.
                    if (mediaEntities != null){
                        mediaModelList = mediaEntityMapper.transform(mediaEntities);
                    }
                    notifyListener(callback, mediaModelList, null);

                } catch (Exception e) {
                    // Any exception from the store or the mapper is printed and forwarded with a
                    // null list.
                    e.printStackTrace();
                    notifyListener(callback, null, e);
                }
            }
        };

        submitTask(runnable);
    }

    @Override
    public void getAllSeries(final MediaCallback<SeriesModel> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<SeriesModel> mediaModelList = null;
                try {
                    List<SeriesEntity> seriesEntities = mediaDataStore.getAllSeries();
                    if (seriesEntities != null){
                        mediaModelList = seriesEntityMapper.transform(seriesEntities);
                    }
                    notifyListener(callback, mediaModelList, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyListener(callback, null, e);
                }
            }
        };

        submitTask(runnable);
    }

    /**
     * Shared by both listing methods; a null listener drops the result even though the load has
     * already run.
     */
    private <T extends MediaModel> void notifyListener(
            final MediaCallback<T> listener,
            final List<T> mediaModels,
            final Exception ex) {
        if (listener != null) {
            notifyCallback(new Runnable() {
                @Override
                public void run() {
                    listener.onMediaListingLoaded(mediaModels, ex);
                }
            });
        }
    }
}
