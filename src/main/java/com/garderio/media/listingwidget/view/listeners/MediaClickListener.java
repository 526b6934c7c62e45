package com.garderio.media.listingwidget.view.listeners;

import android.view.View;

import com.garderio.media.common.presentation.model.Media;

/**
 * Receives clicks on a single media item in the listing.
 */
public interface MediaClickListener {

    /**
     * @param media the data of the media clicked
     * @param targetView the clicked item view
     */
    void onMediaClicked(Media media, View targetView);
}
