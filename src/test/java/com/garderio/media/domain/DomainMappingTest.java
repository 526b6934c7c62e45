/*
 * Checks the two mapping stages apart from any view. MediaListingUseCaseImpl and
 * SeriesDetailUseCaseImpl read a MediaDataStore and turn its entities into models with
 * MapperRegistry.entityMapper. MediaModelMapper and SeasonModelMapper then turn those models into
 * presentation objects. The first test compares one media field by field against its source entity
 * and walks the seasons of one series. The second shows a store failure arriving in the listener.
 */
package com.garderio.media.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.garderio.media.LibraryCaller;
import com.garderio.media.common.presentation.mapper.impl.MediaModelMapper;
import com.garderio.media.common.presentation.mapper.impl.SeasonModelMapper;
import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.MediaContent;
import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.data.datastore.MediaDataStore;
import com.garderio.media.data.models.MediaContentEntity;
import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.domain.interactors.MediaListingUseCase;
import com.garderio.media.domain.interactors.SeriesDetailUseCase;
import com.garderio.media.domain.interactors.impl.MediaListingUseCaseImpl;
import com.garderio.media.domain.interactors.impl.SeriesDetailUseCaseImpl;
import com.garderio.media.domain.mapper.MapperRegistry;
import com.garderio.media.domain.models.MediaModel;
import com.garderio.media.domain.models.SeasonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The use cases turn a caller's entities into models, the mappers turn models into presentation objects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainMappingTest {
    /**
     * The same store feeds the use cases and the direct getAllMedias read below, so the entity and
     * the mapped media come from one source.
     */
    private final MediaDataStore store = LibraryCaller.store();

    @Test
    public void entitiesBecomeModelsAndPresentationObjectsFieldForField() throws Exception {
        final List<MediaModel> models = new ArrayList<>();
        // DIRECT executors make the callback run before getAllMedias returns, which the reads of
        // models below rely on.
        new MediaListingUseCaseImpl(LibraryCaller.DIRECT, LibraryCaller.DIRECT, store, MapperRegistry.entityMapper)
                .getAllMedias(new MediaListingUseCase.MediaCallback<MediaModel>() {
                    @Override
                    public void onMediaListingLoaded(List<MediaModel> list, Exception ex) {
                        // Checked inside the callback, so a reported error fails the test right
                        // there.
                        assertNull(ex);
                        models.addAll(list);
                    }
                });
        List<Media> medias = new MediaModelMapper().transform(models);

        // Index 1 on both sides lines up only because the use case and the mapper keep the store's
        // order.
        MediaEntity entity = store.getAllMedias().get(1);
        Media media = medias.get(1);
        assertEquals(3, medias.size());
        assertEquals(entity.getId(), media.getId());
        assertEquals(entity.getName(), media.getTitle());
        assertEquals(entity.getThumbnails().get(0).getId(), media.getThumbnails().get(0).getId());
        assertEquals(entity.getThumbnails().get(0).getUrl(), media.getThumbnails().get(0).getUrl());
        MediaContentEntity contentEntity = entity.getContents().get(0);
        MediaContent content = media.getContents().get(0);
        assertEquals(contentEntity.getId(), content.getId());
        assertEquals(contentEntity.getUrl(), content.getUrl());
        assertEquals(contentEntity.getFormat(), content.getFormat());
        assertEquals(contentEntity.getDuration(), content.getDuration());
        assertEquals(contentEntity.getAdditionalParams(), content.getAdditionalParams());
        // The params are equal to the entity's but are not the same object as the model's, so the
        // mapper hands over another map instance.
        assertNotSame(models.get(1).getContents().get(0).getAdditionalParams(), content.getAdditionalParams());

        final List<SeasonModel> seasonModels = new ArrayList<>();
        new SeriesDetailUseCaseImpl(LibraryCaller.DIRECT, LibraryCaller.DIRECT, store, MapperRegistry.entityMapper)
                .getEpisodeOfASeries("Show A", new SeriesDetailUseCase.OnEpisodeListRetrievedListener() {
                    @Override
                    public void onEpisodeListRetrieve(List<SeasonModel> list, Exception ex) {
                        seasonModels.addAll(list);
                    }
                });
        List<Season> seasons = new SeasonModelMapper().transform(seasonModels);

        // Show A has two seasons; episode index 1 of season 1 must read Episode 2 and carry its
        // season number 1.
        assertEquals(2, seasons.size());
        assertEquals("Season 1", seasons.get(0).getTitle());
        assertEquals(1, seasons.get(0).getSeasonNumber());
        Episode second = seasons.get(0).getEpisodes().get(1);
        assertEquals("Second", second.getTitle());
        assertEquals("Episode 2", second.getEpisodeNumberText());
        assertEquals(1, second.getSeasonNumber());
        assertEquals("Return", seasons.get(1).getEpisodes().get(0).getTitle());
    }

    @Test
    public void aFailingStoreReachesTheCallbackAsAnError() {
        final Exception failure = new Exception("offline");
        // Every store method throws the same exception instance, so whichever one the use case
        // calls, assertSame can check that this instance reaches the listener unwrapped.
        MediaDataStore failing = new MediaDataStore() {
            @Override
            public List<MediaEntity> getAllMedias() throws Exception {
                throw failure;
            }

            @Override
            public List<com.garderio.media.data.models.SeriesEntity> getAllSeries() throws Exception {
                throw failure;
            }

            @Override
            public List<com.garderio.media.data.models.EpisodeEntity> getEpisodesOfSeries(String name) throws Exception {
                throw failure;
            }
        };
        // The list collects the callback's list and then its error; if the callback never ran,
        // get(0) throws and the test fails.
        final List<Object> results = new ArrayList<>();
        new SeriesDetailUseCaseImpl(LibraryCaller.DIRECT, LibraryCaller.DIRECT, failing, MapperRegistry.entityMapper)
                .getEpisodeOfASeries("Show A", new SeriesDetailUseCase.OnEpisodeListRetrievedListener() {
                    @Override
                    public void onEpisodeListRetrieve(List<SeasonModel> list, Exception ex) {
                        results.add(list);
                        results.add(ex);
                    }
                });
        // On failure the listener gets a null list, not an empty one.
        assertNull(results.get(0));
        assertSame(failure, results.get(1));
    }
}
