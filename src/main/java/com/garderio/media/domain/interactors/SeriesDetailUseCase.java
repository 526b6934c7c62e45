/*
 * Declares retrieval of a named series' episodes grouped into seasons, delivered to a listener
 * along with an exception argument.
 */
package com.garderio.media.domain.interactors;

import com.garderio.media.domain.models.SeasonModel;

import java.util.List;

public interface SeriesDetailUseCase {
    interface OnEpisodeListRetrievedListener{
        void onEpisodeListRetrieve(List<SeasonModel> seasonModelList, Exception ex);
    }

    void getEpisodeOfASeries(String seriesName, OnEpisodeListRetrievedListener onEpisodeListRetrievedListener);
}
