/*
 * Contract for a presenter: attach a listing view, then request media for it.
 */
package com.garderio.media.listingwidget.view.presenter;

import com.garderio.media.listingwidget.view.ListingView;

public interface ListingViewPresenter {

    void setView(ListingView view);

    void getMedias();
}
