/*
 * Extends the media model with season and episode numbers, prints itself as title plus season and
 * episode, and supplies a comparator that orders episodes by season and then by episode.
 */
package com.garderio.media.domain.models;

import java.util.Comparator;

public class EpisodeModel extends MediaModel {
    private int episodeNumber;
    private int seasonNumber;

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

    @Override
    public String toString() {
        // For title "Pilot", season 1, episode 3 this gives "Pilot S1E3".
        return String.format("%s S%dE%d", getTitle(), getSeasonNumber(), getEpisodeNumber());
    }

    public static class EpisodeModelComparator implements Comparator<EpisodeModel> {
        @Override
        public int compare(EpisodeModel left, EpisodeModel right) {
            int result;
            // Null sorts before any non-null episode, and two nulls compare equal.
            if (left == null || right == null) {
                if (left == null && right == null) {
                    result = 0;
                }
                else {
                    result = left == null ? -1 : 1;
                }
            } else if (left.getSeasonNumber() == right.getSeasonNumber()) {
                // Returns the difference of the numbers. Season 2 episode 5 against season 2
                // episode 8 gives -3, a negative result that places the first one earlier.
                result = left.getEpisodeNumber() - right.getEpisodeNumber();
            } else {
                result = left.getSeasonNumber() - right.getSeasonNumber();
            }
            return result;
        }
    }
}
