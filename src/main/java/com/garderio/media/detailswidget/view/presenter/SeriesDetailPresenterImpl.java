/*
 * Presents a Series on a SeriesDetailsView. It first shows the series itself. If no seasons are
 * attached, it asks the use case for the episodes by title, maps the returned SeasonModel list to
 * Season objects and shows them, or shows the error instead. setView must be called before init.
 */
package com.garderio.media.detailswidget.view.presenter;

import com.garderio.media.common.presentation.mapper.impl.SeasonModelMapper;
import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.SeriesDetailsView;
import com.garderio.media.domain.interactors.SeriesDetailUseCase;
import com.garderio.media.domain.models.SeasonModel;

import java.util.List;

/**
 * Default presenter implementation
 */
public class SeriesDetailPresenterImpl implements SeriesDetailPresenter {

    private SeriesDetailUseCase seriesDetailUseCase;
    private SeasonModelMapper mapper;
    private SeriesDetailsView view;

    public SeriesDetailPresenterImpl(SeriesDetailUseCase seriesDetailUseCase, SeasonModelMapper mapper) {
        this.seriesDetailUseCase = seriesDetailUseCase;
        this.mapper = mapper;
    }

    @Override
    public void setView(SeriesDetailsView detailsView) {
        view = detailsView;
    }


    @Override
    public void init(Series media) {
        // With no view or no series there is nothing to render, so the call does nothing.
        if (view == null || media == null) return;

        view.displayMediaDetails(media);

        // A series that already carries seasons skips the fetch, and only the details shown above
        // are displayed.
        if (media.getSeasons() == null || media.getSeasons().isEmpty()) {
            seriesDetailUseCase.getEpisodeOfASeries(media.getTitle(), new SeriesDetailUseCase.OnEpisodeListRetrievedListener() {
                @Override
                public void onEpisodeListRetrieve(List<SeasonModel> seasonList, Exception ex) {

                    // A null list counts as failure whatever ex holds, and ex is passed to the
                    // view as it is.
                    if (seasonList != null) {
                        List<Season> seasons = mapper.transform(seasonList);
                        view.displaySeasons(seasons);
                    } else {
                        view.displayError(ex);
                    }
                }
            });

        }
    }

}
