/*
 * Details view for a series that can also be given the seasons to display.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails;

import com.garderio.media.common.presentation.model.Season;
import com.garderio.media.detailswidget.view.DetailsView;

import java.util.List;

public interface SeriesDetailsView extends DetailsView {

    void displaySeasons(List<Season> seasonList);

}
