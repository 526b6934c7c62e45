/*
 * Fetches a series' episodes from a MediaDataStore, maps them to EpisodeModel with a mapper taken
 * from a registry keyed by EpisodeEntity.class, and groups them into SeasonModel objects. The work
 * runs in a task passed to submitTask, and the outcome goes through notifyListener, which uses
 * notifyCallback to call the listener with either the season list or the caught exception.
 */
package com.garderio.media.domain.interactors.impl;

import com.garderio.media.data.datastore.MediaDataStore;
import com.garderio.media.data.models.EpisodeEntity;
import com.garderio.media.domain.interactors.BaseInteractor;
import com.garderio.media.domain.interactors.SeriesDetailUseCase;
import com.garderio.media.domain.mapper.EntityMapper;
import com.garderio.media.domain.mapper.impl.EpisodeEntityMapper;
import com.garderio.media.domain.models.EpisodeModel;
import com.garderio.media.domain.models.SeasonModel;
import com.garderio.media.domain.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class SeriesDetailUseCaseImpl extends BaseInteractor implements SeriesDetailUseCase {
    private MediaDataStore cloudDataStore;
    private EpisodeEntityMapper episodeEntityMapper;

    public SeriesDetailUseCaseImpl(Executor workerExecutor,
                                   Executor callbackExecutor,
                                   MediaDataStore cloudDataStore,
                                   Map<Class<?>, EntityMapper> mapperRegistry){
        super(workerExecutor, callbackExecutor);
        this.cloudDataStore = cloudDataStore;
        // The registry value is cast to the concrete mapper; a missing entry leaves this field
        // null, so transform would throw inside the task and the listener would receive that
        // exception.
        episodeEntityMapper = (EpisodeEntityMapper) mapperRegistry.get(EpisodeEntity.class);
    }

    @Override
    public void getEpisodeOfASeries(final String seriesName,
                                    final OnEpisodeListRetrievedListener onEpisodeListRetrievedListener) {
        // A null or empty name schedules nothing, so the listener is never called.
        if (StringUtils.isNotEmpty(seriesName)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        List<EpisodeEntity> episodeEntityList = cloudDataStore.getEpisodesOfSeries(seriesName);
                        // Stays null when the store returns null, so the listener then gets a null
                        // list with no exception.
                        List<SeasonModel> seasonModelList = null;
                        if (episodeEntityList != null){
                            List<EpisodeModel> episodeModelList = episodeEntityMapper.transform(episodeEntityList);
                            // Group episodes into seasons, ordered by season number
                            Map<Integer, SeasonModel> seasonModelMap = new TreeMap<>();
                            // Example: episodes from seasons 2, 1, 2 produce two seasons, season 1
                            // first, then season 2 holding both of its episodes in mapper order.
                            for (EpisodeModel episodeModel : episodeModelList){
                                SeasonModel seasonModel = seasonModelMap.get(episodeModel.getSeasonNumber());
                                if (seasonModel == null){
                                    seasonModel = new SeasonModel();
                                    seasonModel.setSeasonNumber(episodeModel.getSeasonNumber());
                                    seasonModelMap.put(seasonModel.getSeasonNumber(), seasonModel);
                                }
                                seasonModel.addEpisode(episodeModel);
                            }
                            // TreeMap values come out in ascending season number; an empty episode
                            // list gives an empty season list, not null.
                            seasonModelList = new ArrayList<>(seasonModelMap.values());

                        }
                        notifyListener(onEpisodeListRetrievedListener, seasonModelList, null);
                    } catch (Exception e) {
                        // Any failure in the store, the mapper or the grouping is printed and
                        // reported with a null list.
                        e.printStackTrace();
                        notifyListener(onEpisodeListRetrievedListener, null, e);
                    }
                }
            };
            submitTask(runnable);
        }
    }

    /**
     * With a null listener the result is discarded after the work has already run.
     */
    private void notifyListener(final OnEpisodeListRetrievedListener episodeListRetrievedListener,
                                final List<SeasonModel> seasonModelList, final Exception ex) {
        if (episodeListRetrievedListener != null){
            notifyCallback(new Runnable() {
                @Override
                public void run() {
                    episodeListRetrievedListener.onEpisodeListRetrieve(seasonModelList, ex);
                }
            });
        }
    }
}
