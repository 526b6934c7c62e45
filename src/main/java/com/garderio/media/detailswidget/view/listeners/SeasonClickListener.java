package com.garderio.media.detailswidget.view.listeners;

import com.garderio.media.common.presentation.model.Season;

/**
 * Fired when a season is clicked
 */
public interface SeasonClickListener {

    /**
     * The parameter named episode carries a Season, paired with its season number.
     */
    void onSeasonClicked(Season episode, int seasonNumber);
}
