package com.garderio.media.detailswidget.view.listeners;

import com.garderio.media.common.presentation.model.Episode;

/**
 * Fired when an episode is clicked
 */
public interface EpisodeClickListener {

    /**
     * The season number is passed alongside the episode, and launchPlayer asks for playback.
     */
    void onEpisodeClicked(Episode episode, int seasonNumber, boolean launchPlayer);
}
