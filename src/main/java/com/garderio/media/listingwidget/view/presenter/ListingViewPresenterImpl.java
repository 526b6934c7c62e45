/*
 * Loads all media through the use case, maps the domain models to presentation media and hands
 * them to the attached view grouped by category. The view set by setView is used inside the
 * asynchronous callback, so setView must be called before getMedias delivers a result. Errors
 * reported by the use case go to the view's error display instead of the list.
 */
package com.garderio.media.listingwidget.view.presenter;

import com.garderio.media.common.presentation.mapper.impl.MediaModelMapper;
import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.domain.interactors.MediaListingUseCase;
import com.garderio.media.domain.models.MediaModel;
import com.garderio.media.listingwidget.view.ListingView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListingViewPresenterImpl implements ListingViewPresenter {

    protected ListingView view;

    protected MediaListingUseCase mediaListingUseCase;

    protected final MediaModelMapper mapper;

    public ListingViewPresenterImpl(MediaListingUseCase mediaListingUseCase, MediaModelMapper mapper) {
        this.mediaListingUseCase = mediaListingUseCase;
        this.mapper = mapper;
    }


    @Override
    public void setView(ListingView view) {
        this.view = view;
    }

    @Override
    public void getMedias() {
        mediaListingUseCase.getAllMedias(new MediaListingUseCase.MediaCallback<MediaModel>() {
            @Override
            public void onMediaListingLoaded(List<MediaModel> data, Exception exception) {
                // A null exception marks success; any non-null exception skips mapping and goes to
                // displayError.
                if (exception == null) {
                    List<Media> medias = mapper.transform(data);
                    // LinkedHashMap keeps insertion order, so categories reach the view in the
                    // order 0, 1, 2. The same mapped list instance is stored under all three keys.
                    Map<Category, List<Media>> map = new LinkedHashMap<>();
                    map.put(new Category(0, "Cat"), medias);
                    map.put(new Category(1, "Cat2"), medias);
                    map.put(new Category(2, "Cat3"), medias);

                    view.displayMediaList(map);
                } else {
                    view.displayError(exception);
                }
            }
        });
    }
}
