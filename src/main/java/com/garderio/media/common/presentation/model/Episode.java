/*
 * A Media with season and episode numbers, plus display strings built from those numbers and from
 * its first content's length.
 */
package com.garderio.media.common.presentation.model;

import java.util.Locale;

public class Episode extends Media {
    private int seasonNumber;
    private int episodeNumber;

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getEpisodeNumberText() {
        return "Episode " + episodeNumber;
    }

    /**
     * Its first content's duration (seconds) as h:mm:ss, or m:ss under an hour; 0:00 without content.
     */
    public String getDurationText() {
        // Reads the first MediaContent's duration, not Media.getDuration; a null or empty contents
        // list gives 0, which formats as "0:00".
        long seconds = getContents() == null || getContents().isEmpty() ? 0 : getContents().get(0).getDuration();
        if (seconds >= 3600) {
            // E.g. 3725 s gives 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, so "1:02:05";
            // Locale.US keeps the digits ASCII.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Minutes are not padded here: 125 s gives "2:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
