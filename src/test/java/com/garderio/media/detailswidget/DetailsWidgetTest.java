/*
 * Drives the detail widgets end to end inside a Robolectric activity. Entities from
 * LibraryCaller's store go through the listing or series use case, and a mapper turns the first
 * model into a presentation object. A view built with a definition generator then shows that
 * object. Clicks on the views land in the clicks list, whose text the tests compare in click
 * order. The w800dp-h4000dp screen gives the views a tall window to lay out in before their texts
 * are gathered.
 */
package com.garderio.media.detailswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.garderio.media.LibraryCaller;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.presentation.mapper.impl.MediaModelMapper;
import com.garderio.media.common.presentation.mapper.impl.SeasonModelMapper;
import com.garderio.media.common.presentation.mapper.impl.SeriesModelMapper;
import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.detailswidget.view.DetailsViewImpl;
import com.garderio.media.detailswidget.view.listeners.EpisodeClickListener;
import com.garderio.media.detailswidget.view.listeners.MovieDetailsClickListener;
import com.garderio.media.detailswidget.view.presenter.SeriesDetailPresenterImpl;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.EpisodeItemView;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.SeriesDetailsDefinitionGenerator;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.SeriesDetailsViewImpl;
import com.garderio.media.domain.interactors.MediaListingUseCase;
import com.garderio.media.domain.interactors.impl.MediaListingUseCaseImpl;
import com.garderio.media.domain.interactors.impl.SeriesDetailUseCaseImpl;
import com.garderio.media.domain.mapper.MapperRegistry;
import com.garderio.media.domain.models.MediaModel;
import com.garderio.media.domain.models.SeriesModel;
import com.garderio.media.widget.details.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The movie and series detail widgets show what the caller's data store holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w800dp-h4000dp")
public class DetailsWidgetTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity and an
     * empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    @Test
    public void movieDetailsInADetailsViewReachTheClickListener() {
        final List<MediaModel> models = new ArrayList<>();
        // With LibraryCaller.DIRECT as both executors, the callback has filled models before the
        // next line runs; if it ran later, models.get(0) would throw on the empty list.
        listing().getAllMedias(new MediaListingUseCase.MediaCallback<MediaModel>() {
            @Override
            public void onMediaListingLoaded(List<MediaModel> list, Exception ex) {
                models.addAll(list);
            }
        });
        Media movie = new MediaModelMapper().transform(models.get(0));

        DetailsViewImpl details = new DetailsViewImpl.Builder(activity).setDefinitionGenerator(LibraryCaller.movieDetails(
                new MovieDetailsClickListener() {
                    @Override
                    public void onWatchTrailerClicked(Media media) {
                        clicks.add("trailer " + media.getTitle());
                    }

                    @Override
                    public void onPlayMovieClicked(Media media) {
                        clicks.add("play " + media.getTitle());
                    }
                })).create();
        // The view goes into the activity before displayMediaDetails, and idling the main looper
        // runs the work posted meanwhile, so the texts read below are in place.
        activity.setContentView(details);
        details.displayMediaDetails(movie);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = LibraryCaller.texts(details);
        assertTrue(shown.toString(), shown.contains("Movie One"));
        // The cast and the length share one text, joined by a line break.
        assertTrue(shown.toString(), shown.contains("Actors: Actor A, Actor B\nLength: 1h 30m"));
        details.findViewById(R.id.bt_watch_trailer).performClick();
        details.findViewById(R.id.bt_play_movie).performClick();
        // The poster click is expected to reach onPlayMovieClicked as well, hence the second play
        // entry.
        details.findViewById(R.id.iv_media_poster).performClick();
        assertEquals("[trailer Movie One, play Movie One, play Movie One]", clicks.toString());
    }

    @Test
    public void seriesDetailsShowSeasonsAndTheChosenSeasonsEpisodes() {
        final List<SeriesModel> models = new ArrayList<>();
        listing().getAllSeries(new MediaListingUseCase.MediaCallback<SeriesModel>() {
            @Override
            public void onMediaListingLoaded(List<SeriesModel> list, Exception ex) {
                models.addAll(list);
            }
        });
        Series series = new SeriesModelMapper().transform(models.get(0));

        SeriesDetailsViewImpl view = new SeriesDetailsViewImpl(activity);
        view.setDefinitionGenerator(new SeriesDetailsDefinitionGenerator(MediaImageLoaderFactory.getImageLoader(activity),
                new EpisodeClickListener() {
                    @Override
                    public void onEpisodeClicked(Episode episode, int seasonNumber, boolean launchPlayer) {
                        clicks.add(episode.getTitle() + " of season " + seasonNumber);
                    }
                }, R.layout.fox_series_details_episode_list_item));
        // The presenter is given a use case over the same store, with DIRECT executors, and a
        // SeasonModelMapper for the presentation seasons.
        SeriesDetailPresenterImpl presenter = new SeriesDetailPresenterImpl(new SeriesDetailUseCaseImpl(LibraryCaller.DIRECT,
                LibraryCaller.DIRECT, LibraryCaller.store(), MapperRegistry.entityMapper), new SeasonModelMapper());
        // Presenter and view are linked both ways, with setPresenter last, after the series and
        // the content view are in place; the idle that follows runs what that posts.
        presenter.setView(view);
        view.setSeries(series);
        activity.setContentView(view);
        view.setPresenter(presenter);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = LibraryCaller.texts(view);
        // At first only the first season's episodes show: its titles and a duration text, and no
        // episode of season 2.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Show A", "Season 1", "Season 2", "Pilot", "Second", "25:00")));
        assertFalse(shown.toString(), shown.contains("Return"));

        ViewGroup seasons = view.findViewById(R.id.seasonsview_fox_series_details);
        // Child 1 of the seasons strip is the second season; clicking it swaps the episode list
        // and marks that child activated.
        seasons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown = LibraryCaller.texts(view);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Return", "Episode 1")));
        assertFalse(shown.toString(), shown.contains("Pilot"));
        assertTrue(seasons.getChildAt(1).isActivated());

        // Only direct children of the view are searched for EpisodeItemView; the single recorded
        // click means one episode item was found, and it reports season number 2.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EpisodeItemView) {
                view.getChildAt(i).performClick();
            }
        }
        assertEquals("[Return of season 2]", clicks.toString());
    }

    /**
     * A fresh use case over LibraryCaller's store for each call, with its callbacks run through
     * DIRECT.
     */
    private MediaListingUseCaseImpl listing() {
        return new MediaListingUseCaseImpl(LibraryCaller.DIRECT, LibraryCaller.DIRECT, LibraryCaller.store(),
                MapperRegistry.entityMapper);
    }
}
