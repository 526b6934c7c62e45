package com.garderio.media.detailswidget.view.listeners;

import com.garderio.media.common.presentation.model.Media;

/**
 * Fired when something click happens within movie details
 */
public interface MovieDetailsClickListener {

    /**
     * Receives the media that was last bound to the view, or null before any bind.
     */
    void onWatchTrailerClicked(Media mediaData);

    void onPlayMovieClicked(Media mediaData);
}
