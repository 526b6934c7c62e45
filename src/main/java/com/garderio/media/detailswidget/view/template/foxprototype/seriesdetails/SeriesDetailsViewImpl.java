/*
 * Vertical list showing a series: a poster header with title and episode count, a seasons strip
 * header, then the episodes of the chosen season. setDefinitionGenerator must be called before
 * displaySeasons, which throws otherwise; it also creates the single-choice adapter that holds the
 * episode rows. displayMediaDetails fills the poster header and passes the seasons to
 * displaySeasons. displaySeasons binds the strip, subscribes this view to season clicks and loads
 * the first season's episodes. Clicking a season replaces the adapter's data with that season's
 * episodes.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.detailswidget.view.listeners.SeasonClickListener;
import com.garderio.media.detailswidget.view.presenter.SeriesDetailPresenter;
import com.garderio.media.widget.details.R;
import com.garderio.media.widget.util.DefinitionGenerator;
import com.garderio.media.widget.util.FlexibleRecyclerSingleChoiceAdapter;
import com.garderio.media.widget.util.HeaderFooterRecyclerView;

import java.util.List;

/**
 * Displays series detail for FOX Series
 */

public class SeriesDetailsViewImpl extends HeaderFooterRecyclerView implements SeriesDetailsView, SeasonClickListener {

    /**
     * setPresenter initializes this with mSeries, so setSeries must come first for the presenter
     * to receive the series.
     */
    private SeriesDetailPresenter mPresenter;
    private Series mSeries;
    private DefinitionGenerator<List<Episode>> definitionGenerator;

    private LayoutInflater mLayoutInflater;
    private ViewGroup mSeriesDetailsPosterViewHeader;
    private ViewGroup mSeasonsViewHeader;

    public SeriesDetailsViewImpl(Context context) {
        this(context, null);
    }

    public SeriesDetailsViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeriesDetailsViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mLayoutInflater = LayoutInflater.from(getContext());

        // The headers are inflated with no parent and kept in fields so later calls can look up
        // their children or remove them.
        mSeriesDetailsPosterViewHeader = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fox_series_details_poster, null);
        addHeaderView(mSeriesDetailsPosterViewHeader);

        mSeasonsViewHeader = (ViewGroup) mLayoutInflater.inflate(R.layout.fox_series_detail_seasons, null);
        addHeaderView(mSeasonsViewHeader);
    }

    /**
     * Remove the Detail Poster View and Seasons View section.
     * Use this method if we don't need those view elements in the SeriesDetailsView
     */
    public void removePosterAndSeasonViews(){
        removeHeaderView(mSeriesDetailsPosterViewHeader);
        removeHeaderView(mSeasonsViewHeader);
        // With these fields null, loadSeriesPoster and displaySeasons skip their header work,
        // including loading the first season's episodes.
        mSeriesDetailsPosterViewHeader = null;
        mSeasonsViewHeader = null;
    }

    /**
     * Sets the DefinitionGenerator which will provide the episodes list in the view for each
     * Season
     *
     * @param definitionGenerator
     */
    public void setDefinitionGenerator(DefinitionGenerator<List<Episode>> definitionGenerator) {
        this.definitionGenerator = definitionGenerator;

        // The cast requires any adapter already set to be a SeriesDetailsAdapter; if there is
        // none, one is created with no generator and then given this one.
        SeriesDetailsAdapter seriesDetailsAdapter = (SeriesDetailsAdapter) getAdapter();
        if (seriesDetailsAdapter == null) {
            seriesDetailsAdapter = new SeriesDetailsAdapter(null);
            setAdapter(seriesDetailsAdapter);
        }
        seriesDetailsAdapter.setGenerator(definitionGenerator);
    }

    /**
     * Gets the underlying adapter
     *
     * @return A {@link SeriesDetailsAdapter} which is being used to populate items in the SeriesDetailsView.
     */
    public SeriesDetailsAdapter getDataAdapter() {
        // Uses the same lazy creation as setDefinitionGenerator, so callers get an adapter even
        // before a generator is set.
        SeriesDetailsAdapter seriesDetailsAdapter = (SeriesDetailsAdapter) getAdapter();
        if (seriesDetailsAdapter == null) {
            seriesDetailsAdapter = new SeriesDetailsAdapter(null);
            setAdapter(seriesDetailsAdapter);
        }
        return seriesDetailsAdapter;
    }

    public void setSeries(Series series) {
        this.mSeries = series;
    }

    public void setPresenter(SeriesDetailPresenter presenter) {
        this.mPresenter = presenter;

        if (this.mPresenter != null) {
            // init receives whatever setSeries stored, which is null if it was not called yet.
            this.mPresenter.init(mSeries);
        }
    }

    @Override
    public void displayMediaDetails(Media media) {
        // Null media is rejected too, since instanceof is false for null.
        if (!(media instanceof Series)) {
            throw new IllegalArgumentException("Must provide an instance of Series");
        }

        final Series series = (Series) media;
        // Display Series Poster and Title in header
        loadSeriesPoster(series);

        // Populate series' seasons
        if (series.getSeasons() != null) {
            displaySeasons(series.getSeasons());
        }
    }

    private void loadSeriesPoster(Series series) {
        if (mSeriesDetailsPosterViewHeader != null) {

            ImageView ivPoster = (ImageView) mSeriesDetailsPosterViewHeader.findViewById(R.id.iv_series_details_poster);
            TextView tvSeriesTitle = (TextView) mSeriesDetailsPosterViewHeader.findViewById(R.id.tv_series_title);
            TextView tvEpisodesCount = (TextView) mSeriesDetailsPosterViewHeader.findViewById(R.id.tv_episodes_count);

            // Only the first thumbnail is used; without one the poster image is hidden, and the
            // title and count are still set.
            if (series.getThumbnails() != null && !series.getThumbnails().isEmpty()) {
                String imageUrl = series.getThumbnails().get(0).getUrl();
                MediaImageLoader imageLoader = MediaImageLoaderFactory.getImageLoader(getContext());
                imageLoader.displayImage(imageUrl, ivPoster);
            } else {
                ivPoster.setVisibility(GONE);
            }

            tvSeriesTitle.setText(series.getTitle());
            tvEpisodesCount.setText(series.getEpisodeCountText());
        }
    }

    public void loadEpisodesList(List<Episode> episodes) {
        SeriesDetailsAdapter adapter = (SeriesDetailsAdapter) getAdapter();
        // Requires an adapter; getAdapter returns null until setDefinitionGenerator or
        // getDataAdapter has created one.
        adapter.setData(episodes);
    }

    @Override
    public void onSeasonClicked(Season season, int position) {
        // Show the clicked season's episodes as the Series Detail List
        if (season != null) {
            // A null season is ignored, leaving the current episode list shown.
            loadEpisodesList(season.getEpisodes());
        }
    }

    @Override
    public void displayError(Exception ex) {
    }

    @Override
    public void displaySeasons(final List<Season> seasons) {

        // The check runs even after the seasons header was removed, so every call needs a
        // generator.
        if (definitionGenerator == null) {
            throw new IllegalStateException("Definition Generator must not be null");
        }

        if (mSeasonsViewHeader != null) {
            SeasonsView seasonsView = (SeasonsView) mSeasonsViewHeader.findViewById(R.id.seasonsview_fox_series_details);
            seasonsView.bind(seasons);
            // SeasonsView moves its own selection first and then forwards the click here.
            seasonsView.setSeasonClickListener(this);

            // Show episodes from first season available here
            if (seasons != null && !seasons.isEmpty()) {
                // The episode list starts with the first season, matching the strip's initial
                // selection at position 0.
                loadEpisodesList(seasons.get(0).getEpisodes());
            }
        }
    }

    public static class SeriesDetailsAdapter extends FlexibleRecyclerSingleChoiceAdapter<List<Episode>> {
        public SeriesDetailsAdapter(DefinitionGenerator<List<Episode>> generator) {
            super(generator);
        }
    }
}
