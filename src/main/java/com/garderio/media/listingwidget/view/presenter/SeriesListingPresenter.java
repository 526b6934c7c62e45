/*
 * Loads all series through the use case, maps them to presentation series and hands them to the
 * attached view as one category. As in the media presenter, setView must be called before the
 * callback fires, because the result is pushed straight into the view field. Failures are routed
 * to the view's error display.
 */
package com.garderio.media.listingwidget.view.presenter;

import com.garderio.media.common.presentation.mapper.impl.SeriesModelMapper;
import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.domain.interactors.MediaListingUseCase;
import com.garderio.media.domain.models.SeriesModel;
import com.garderio.media.listingwidget.view.ListingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesListingPresenter  implements ListingViewPresenter {

    protected ListingView view;

    protected MediaListingUseCase mediaListingUseCase;

    protected final SeriesModelMapper mapper;

    public SeriesListingPresenter(MediaListingUseCase mediaListingUseCase, SeriesModelMapper mapper) {
        this.mediaListingUseCase = mediaListingUseCase;
        this.mapper = mapper;
    }


    @Override
    public void setView(ListingView view) {
        this.view = view;
    }

    @Override
    public void getMedias() {
        mediaListingUseCase.getAllSeries(new MediaListingUseCase.MediaCallback<SeriesModel>() {
            @Override
            public void onMediaListingLoaded(List<SeriesModel> data, Exception exception) {
                if (exception == null) {
                    List<Series> series = mapper.transform(data);
                    // A HashMap gives no key order, which does not matter here because only one
                    // category is added.
                    Map<Category, List<Media>> map = new HashMap<>();

                    // Copying into a new List<Media> is needed because a List<Series> cannot be
                    // passed where a List<Media> is expected, even though each Series is accepted
                    // as a Media.
                    List<Media> mediaList = new ArrayList<>(series);

                    map.put(new Category(0, "Cat"), mediaList);
                    view.displayMediaList(map);
                } else {
                    view.displayError(exception);
                }
            }
        });
    }
}
