package com.garderio.media.detailswidget.view.presenter;

import com.garderio.media.detailswidget.view.DetailsView;

/**
 * Presenter helps to convert raw data to launch the UI
 *
 */
public interface MovieDetailsPresenter {

    /**
     * Initiate view and load data to it
     * @param detailsView
     */
    void setView(DetailsView detailsView);

}
