/*
 * Drives every listing and details widget of the media library in one Robolectric run, the way a
 * caller would. read loads a JSON catalogue into entity lists, and an anonymous MediaDataStore
 * serves those lists to two use cases that load on one worker thread and deliver on the main
 * looper. Each widget is then shown in one host activity, given time to settle, dumped and
 * clicked. Listing clicks fill mClicked, and the details phase walks that map, so only media
 * clicked in a listing get a details screen.
 */
package com.garderio.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.presentation.mapper.impl.MediaModelMapper;
import com.garderio.media.common.presentation.mapper.impl.SeasonModelMapper;
import com.garderio.media.common.presentation.mapper.impl.SeriesModelMapper;
import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.MediaContent;
import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.data.datastore.MediaDataStore;
import com.garderio.media.data.models.EpisodeEntity;
import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.data.models.SeriesEntity;
import com.garderio.media.detailswidget.view.DetailsViewImpl;
import com.garderio.media.detailswidget.view.listeners.EpisodeClickListener;
import com.garderio.media.detailswidget.view.listeners.MovieDetailsClickListener;
import com.garderio.media.detailswidget.view.listeners.SeasonClickListener;
import com.garderio.media.detailswidget.view.presenter.SeriesDetailPresenterImpl;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.EpisodeItemView;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.SeasonsView;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.SeriesDetailsDefinitionGenerator;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.SeriesDetailsViewImpl;
import com.garderio.media.domain.interactors.impl.MediaListingUseCaseImpl;
import com.garderio.media.domain.interactors.impl.SeriesDetailUseCaseImpl;
import com.garderio.media.domain.mapper.MapperRegistry;
import com.garderio.media.listingwidget.view.ListingViewImpl;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.listingwidget.view.presenter.ListingViewPresenter;
import com.garderio.media.listingwidget.view.presenter.ListingViewPresenterImpl;
import com.garderio.media.listingwidget.view.presenter.SeriesListingPresenter;
import com.garderio.media.listingwidget.view.template.DefaultSingleMediaItemSpec;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.MediaDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.categorized.grid.CategorizedGridDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.categorized.horzlist.CategorizedHorzListDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.categorized.mixed.MixedDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.fox_prototype.movie.FoxMovieDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.fox_prototype.movie.FoxSingleMediaItemSpec;
import com.garderio.media.listingwidget.view.template.fox_prototype.series.simple.FoxSimpleSeriesDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.fox_prototype.series.simple.FoxSimpleSeriesItemSpec;
import com.garderio.media.listingwidget.view.template.fox_prototype.series.staggered.FoxSeriesDefinititionGenerator;
import com.garderio.media.listingwidget.view.template.noncategorized.SimpleMediaDefinitionGenerator;
import com.garderio.media.widget.listing.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valroto.android.testing.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library widgets as their caller uses them: the caller's catalogue, read from a JSON file into
 * the data layer's entities, behind a MediaDataStore; each listing template, a movie's details and
 * each series' details with its seasons and episodes; a click on a media, a season and an episode,
 * printed as each listener receives it. One PNG and text dump a screen in target/screens/. It runs
 * as a plain Application, not the app, whose screens use none of this.
 * Run by the README's command: mvn -B test -Dtest=LibraryExample [-Dmedia=<json file>]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class LibraryExample {

    /** Long enough for the worker thread, the main looper and the image loader to finish. */
    private static final long SETTLE_MS = 1500;

    /**
     * Filled once by read; the store returns these same lists and never copies them.
     */
    private final List<MediaEntity> mMovies = new ArrayList<>();
    private final List<SeriesEntity> mSeries = new ArrayList<>();
    /**
     * Keyed by series name, which is what getEpisodesOfSeries is asked with; a series without an
     * episodes field maps to an empty list.
     */
    private final Map<String, List<EpisodeEntity>> mEpisodes = new HashMap<>();
    /** What the listings' click listener received, by id: the caller opens each one's details. */
    private final Map<String, Media> mClicked = new LinkedHashMap<>();
    private final Device mDevice = new Device();
    /**
     * The top activity after start; every screen replaces its content view in turn.
     */
    private Activity mHost;
    /**
     * One image loader, built on the host and shared by all item specs and by the series details.
     */
    private MediaImageLoader mImages;

    @Test
    public void example() throws Exception {
        // The media system property picks another catalogue; without it, the file under
        // src/test/resources is read.
        read(System.getProperty("media", "src/test/resources/library-media.json"));

        // region what the caller hands in: its data store, a worker thread, the main thread for results
        MediaDataStore store = new MediaDataStore() {
            @Override
            public List<MediaEntity> getAllMedias() {
                return mMovies;
            }

            @Override
            public List<SeriesEntity> getAllSeries() {
                return mSeries;
            }

            @Override
            public List<EpisodeEntity> getEpisodesOfSeries(String seriesName) {
                // A series name that mEpisodes does not hold yields null here, not an empty list.
                return mEpisodes.get(seriesName);
            }
        };
        // One worker thread serves both use cases, so their loads run one at a time in the order
        // they are submitted.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Handler.post fits Executor, so results are queued on the main looper and reach the views
        // only when that looper runs.
        Executor mainThread = new Handler(Looper.getMainLooper())::post;
        MediaListingUseCaseImpl listing = new MediaListingUseCaseImpl(worker, mainThread, store, MapperRegistry.entityMapper);
        SeriesDetailUseCaseImpl seriesDetail = new SeriesDetailUseCaseImpl(worker, mainThread, store, MapperRegistry.entityMapper);
        // endregion

        mDevice.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        mHost = mDevice.top();
        mImages = MediaImageLoaderFactory.getImageLoader(mHost);

        // region listings: each template over the same use case; a click on its first media (each series)
        MediaClickListener onMedia = new MediaClickListener() {
            @Override
            public void onMediaClicked(Media media, View targetView) {
                System.out.println("  media listener: " + describe(media));
                // The map is keyed by id and keeps insertion order, so a media clicked in several
                // listings is kept once, at the place of its first click, with the last clicked
                // object as its value.
                mClicked.put(media.getId(), media);
            }
        };
        // One item spec serves every generic template below, so all of them share the same layout,
        // listener and image loader.
        ItemSpec<Media> item = new DefaultSingleMediaItemSpec(R.layout.listing_item_single_media, onMedia, mImages);
        for (MediaDefinitionGenerator template : new MediaDefinitionGenerator[] {
                new SimpleMediaDefinitionGenerator<>(item),
                new CategorizedGridDefinitionGenerator(2, null, item),
                new CategorizedHorzListDefinitionGenerator(null, item),
                new MixedDefinitionGenerator(item, item),
                new FoxMovieDefinitionGenerator(2, R.layout.listing_row_horizontal_multiple_items,
                        new FoxSingleMediaItemSpec(onMedia, mImages), item)}) {
            // Each template gets its own presenter over the same use case, so every listing loads
            // the catalogue afresh.
            ListingViewImpl view = showListing(template, new ListingViewPresenterImpl(listing, new MediaModelMapper()));
            // findViewById returns the first poster in a depth-first search, so only one media per
            // template is clicked; a template with no poster is shown but not clicked.
            if (view.findViewById(R.id.iv_media_poster) != null) view.findViewById(R.id.iv_media_poster).performClick();
        }
        FoxSimpleSeriesItemSpec seriesItem = new FoxSimpleSeriesItemSpec(onMedia, mImages);
        for (MediaDefinitionGenerator template : new MediaDefinitionGenerator[] {
                new FoxSimpleSeriesDefinitionGenerator(seriesItem), new FoxSeriesDefinititionGenerator(seriesItem, seriesItem)}) {
            // Series templates are paired with SeriesListingPresenter and SeriesModelMapper
            // instead of the movie presenter.
            ListingViewImpl view = showListing(template, new SeriesListingPresenter(listing, new SeriesModelMapper()));
            // Every direct child of the listing is clicked rather than one poster, so each
            // top-level row can reach the details phase.
            for (int i = 0; i < view.getChildCount(); i++) view.getChildAt(i).performClick();
        }
        // endregion

        // region details of what was clicked: the movie, then each series with its seasons and episodes
        for (Media media : mClicked.values()) {
            if (media instanceof Series) showSeries((Series) media, seriesDetail);
            else showMovie(media);
        }
        // endregion
        worker.shutdown();
    }

    /** The caller's catalogue: movies, and series each with its episodes, into the data layer's entities. */
    private void read(String file) throws Exception {
        Gson gson = new Gson();
        // The whole file is read as UTF-8 and must hold an object with movies and series arrays;
        // episodes is optional for each series.
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")).getAsJsonObject();
        // Movies map straight onto MediaEntity by field name, with no adapters registered.
        mMovies.addAll(Arrays.asList(gson.fromJson(catalogue.get("movies"), MediaEntity[].class)));
        for (JsonElement element : catalogue.getAsJsonArray("series")) {
            SeriesEntity series = gson.fromJson(element, SeriesEntity.class);
            // The episodes array is taken from the raw JSON element and stored apart from the
            // series entity.
            JsonElement episodes = element.getAsJsonObject().get("episodes");
            mSeries.add(series);
            // Two series with the same name share one key, so the later series' episodes replace
            // the earlier one's.
            mEpisodes.put(series.getName(), episodes == null ? Collections.<EpisodeEntity>emptyList()
                    : Arrays.asList(gson.fromJson(episodes, EpisodeEntity[].class)));
        }
    }

    private ListingViewImpl showListing(MediaDefinitionGenerator template, ListingViewPresenter presenter) throws Exception {
        // The printed name is also the name of the dump, for example listing:
        // SimpleMediaDefinitionGenerator with ListingViewPresenterImpl.
        String name = "listing: " + template.getClass().getSimpleName() + " with " + presenter.getClass().getSimpleName();
        System.out.println(name);
        ListingViewImpl view = new ListingViewImpl.Builder(mHost).setDefinitionGenerator(template).create();
        presenter.setView(view);
        mHost.setContentView(view);
        view.setPresenter(presenter);
        // The screen is dumped only after the settle time, so the dump shows the loaded items
        // rather than an empty list.
        mDevice.run(SETTLE_MS);
        mDevice.screen(name);
        return view;
    }

    private void showMovie(Media movie) throws Exception {
        System.out.println("movie details: " + movie.getTitle());
        // The movie template from LibraryCaller puts the whole media into one MovieDetailsView,
        // and both of its listeners only print.
        DetailsViewImpl view = new DetailsViewImpl.Builder(mHost).setDefinitionGenerator(LibraryCaller.movieDetails(
                new MovieDetailsClickListener() {
                    @Override
                    public void onWatchTrailerClicked(Media media) {
                        System.out.println("  trailer listener: " + describe(media));
                    }

                    @Override
                    public void onPlayMovieClicked(Media media) {
                        System.out.println("  play listener: " + describe(media));
                    }
                })).create();
        mHost.setContentView(view);
        // The movie is handed to the view directly; no use case or presenter is involved for
        // movies.
        view.displayMediaDetails(movie);
        mDevice.run(SETTLE_MS);
        mDevice.screen("movie details: " + movie.getTitle());
        // The clicks come after the dump, so the screen shows the details untouched and the
        // listener lines print after it.
        mDevice.find("bt_watch_trailer").performClick();
        mDevice.find("bt_play_movie").performClick();
    }

    private void showSeries(Series series, SeriesDetailUseCaseImpl useCase) throws Exception {
        System.out.println("series details: " + series.getTitle());
        final SeriesDetailsViewImpl view = new SeriesDetailsViewImpl(mHost);
        // Episode rows use the details module's list item layout and the shared image loader, and
        // a click only prints what the listener received.
        view.setDefinitionGenerator(new SeriesDetailsDefinitionGenerator(mImages, new EpisodeClickListener() {
            @Override
            public void onEpisodeClicked(Episode episode, int seasonNumber, boolean launchPlayer) {
                System.out.println("  episode listener: " + describe(episode) + "; season " + seasonNumber + ", launch player " + launchPlayer);
            }
        }, com.garderio.media.widget.details.R.layout.fox_series_details_episode_list_item));
        // The use case is the one built in example, so seasons load on the same worker thread and
        // arrive on the main looper.
        SeriesDetailPresenterImpl presenter = new SeriesDetailPresenterImpl(useCase, new SeasonModelMapper());
        presenter.setView(view);
        view.setSeries(series);
        mHost.setContentView(view);
        view.setPresenter(presenter);
        mDevice.run(SETTLE_MS);
        mDevice.screen("series details: " + series.getTitle());

        SeasonsView seasons = view.findViewById(com.garderio.media.widget.details.R.id.seasonsview_fox_series_details);
        // With no season rows there is nothing to click, so only the number of episode rows among
        // the view's direct children is printed.
        if (seasons.getChildCount() == 0) {
            System.out.println("  no seasons, " + episodeRows(view).size() + " episodes shown");
            return;
        }
        // The series view listens to its seasons itself; the caller listens too and hands the click on.
        seasons.setSeasonClickListener(new SeasonClickListener() {
            @Override
            public void onSeasonClicked(Season season, int position) {
                System.out.println("  season listener: " + season.getTitle() + " at " + position + ", "
                        + season.getEpisodes().size() + " episodes");
                view.onSeasonClicked(season, position);
            }
        });
        // The last season row is clicked, so a series with one season clicks that one; the second
        // dump follows a fresh settle.
        seasons.getChildAt(seasons.getChildCount() - 1).performClick();
        mDevice.run(SETTLE_MS);
        mDevice.screen("series details: " + series.getTitle() + ", last season");
        // Only the first episode row is clicked, and only when the view has one as a direct child.
        if (!episodeRows(view).isEmpty()) episodeRows(view).get(0).performClick();
    }

    /**
     * Looks only at direct children, so rows nested inside another group are not counted.
     */
    private static List<EpisodeItemView> episodeRows(ViewGroup view) {
        List<EpisodeItemView> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EpisodeItemView) rows.add((EpisodeItemView) view.getChildAt(i));
        }
        return rows;
    }

    private static String describe(Media media) {
        // Example: an episode titled Pilot with id e11, season 1 episode 1 and one M3U content of
        // 1500 gives its class name, then "Pilot" id e11, season 1 episode 1, M3U, its url and
        // (1500 s).
        String s = media.getClass().getSimpleName() + " \"" + media.getTitle() + "\" id " + media.getId();
        if (media instanceof Episode) s += ", season " + ((Episode) media).getSeasonNumber() + " episode " + ((Episode) media).getEpisodeNumber();
        // Null contents count as none, so a media without content prints only its class, title and
        // id.
        for (MediaContent content : media.getContents() == null ? Collections.<MediaContent>emptyList() : media.getContents()) {
            s += ", " + content.getFormat() + " " + content.getUrl() + " (" + content.getDuration() + " s)";
        }
        return s;
    }
}
