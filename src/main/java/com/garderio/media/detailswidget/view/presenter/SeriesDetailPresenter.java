package com.garderio.media.detailswidget.view.presenter;

import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails.SeriesDetailsView;

/**
 * Presenter helps to convert raw data to launch the UI
 *
 */
public interface SeriesDetailPresenter {

    /**
     * Initiate view
     *
     * @param detailsView
     */
    void setView(SeriesDetailsView detailsView);

    /**
     * Load some init data into view
     *
     * @param media
     */
    void init(Series media);

}
