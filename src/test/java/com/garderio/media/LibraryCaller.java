/*
 * Builds what a test needs to drive the media library the way its caller would. It provides a
 * fixed MediaDataStore, entities with one thumbnail and one content each, a movie details template
 * with one part, and a reader of the visible texts under a view. store fills its entities through
 * media and episode, and movieDetails wires a MovieDetailsView to the click listener it is given.
 */
package com.garderio.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.data.datastore.MediaDataStore;
import com.garderio.media.data.models.EpisodeEntity;
import com.garderio.media.data.models.MediaContentEntity;
import com.garderio.media.data.models.MediaEntity;
import com.garderio.media.data.models.SeriesEntity;
import com.garderio.media.data.models.ThumbnailEntity;
import com.garderio.media.detailswidget.view.listeners.MovieDetailsClickListener;
import com.garderio.media.detailswidget.view.template.foxprototype.moviedetails.MovieDetailsView;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Plays the library's caller: a MediaDataStore over a few entities and a direct executor.
 */
public final class LibraryCaller {
    /**
     * Runs each task on the calling thread before execute returns.
     */
    public static final Executor DIRECT = Runnable::run;

    public static MediaDataStore store() {
        return new MediaDataStore() {
            @Override
            public List<MediaEntity> getAllMedias() {
                // Each call builds new entities, so no two loads share objects.
                return Arrays.asList(media(new MediaEntity(), "m1", "Movie One"),
                        media(new MediaEntity(), "m2", "Movie Two"), media(new MediaEntity(), "m3", "Movie Three"));
            }

            @Override
            public List<SeriesEntity> getAllSeries() {
                return Arrays.asList(media(new SeriesEntity(), "s1", "Show A"), media(new SeriesEntity(), "s2", "Show B"));
            }

            @Override
            public List<EpisodeEntity> getEpisodesOfSeries(String seriesName) {
                // Only Show A has episodes; Show B and any other name get an empty list rather
                // than null.
                if (!"Show A".equals(seriesName)) {
                    return Collections.emptyList();
                }
                // The episodes are listed out of season order: season 2 episode 1 comes before
                // season 1 episodes 1 and 2.
                return Arrays.asList(episode(2, 1, "Return"), episode(1, 1, "Pilot"), episode(1, 2, "Second"));
            }
        };
    }

    /**
     * The method is typed on the entity class, so series and episodes come back as their own type;
     * every value is derived from id, so m1 gives thumbnail m1-t and content m1-c.
     */
    static <E extends MediaEntity> E media(E entity, String id, String name) {
        entity.setId(id);
        entity.setName(name);
        ThumbnailEntity thumbnail = new ThumbnailEntity();
        thumbnail.setId(id + "-t");
        // A drawable URL keeps image loading on this machine.
        thumbnail.setUrl("drawable://" + com.garderio.media.common.R.drawable.ic_play);
        entity.setThumbnails(Collections.singletonList(thumbnail));
        MediaContentEntity content = new MediaContentEntity();
        content.setId(id + "-c");
        content.setUrl("https://media.example/" + id + ".m3u8");
        content.setFormat("M3U");
        // Every content gets the same M3U format, a duration of 1500 and a drm parameter of none.
        content.setDuration(1500);
        content.setAdditionalParams(Collections.singletonMap("drm", "none"));
        entity.setContents(Collections.singletonList(content));
        return entity;
    }

    static EpisodeEntity episode(int season, int number, String name) {
        // The id joins season and number, so season 2 episode 1 gets the id e21.
        EpisodeEntity episode = media(new EpisodeEntity(), "e" + season + number, name);
        episode.setSeasonNumber(season);
        episode.setEpisodeNumber(number);
        return episode;
    }

    /** The movie template a DetailsViewImpl is given: the library's MovieDetailsView as its one part. */
    public static DefinitionGenerator<Media> movieDetails(final MovieDetailsClickListener listener) {
        return new DefinitionGenerator<Media>() {
            @Override
            public List<PartDefinition> splitUpData(Media data) {
                // The whole media becomes a single part, so the template always yields exactly one
                // view.
                return Collections.<PartDefinition>singletonList(new PartDefinition<>(data));
            }

            @Override
            public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
                // Each holder gets a new details view, wired to the listener that was passed to
                // movieDetails.
                final MovieDetailsView view = new MovieDetailsView(parent.getContext());
                view.setMovieDetailsClickListener(listener);
                return new ListingViewHolder<Media>(view) {
                    @Override
                    public void bind(Media data, int position, boolean isSelected) {
                        view.displayMediaDetails(data);
                    }
                };
            }
        };
    }

    /** The texts of every TextView shown under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view adds nothing, and its children are not visited even when they
        // are visible themselves.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons and EditTexts are TextViews too, so their texts count; the walk is depth first,
        // and a view's own text comes before its children's.
        if (root instanceof TextView) {
            texts.add(String.valueOf(((TextView) root).getText()));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
