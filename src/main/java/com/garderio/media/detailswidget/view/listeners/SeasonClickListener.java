package com.garderio.media.detailswidget.view.listeners;

import com.garderio.media.common.presentation.model.Season;

/**
 * Fired when a season is clicked
 */
public interface SeasonClickListener {

    /**
     * The clicked season, paired with its position in the season list.
     */
    void onSeasonClicked(Season season, int position);
}
