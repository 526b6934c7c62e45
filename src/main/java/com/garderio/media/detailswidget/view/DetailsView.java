/*
 * Contract for a view that renders one Media item or reports a load failure.
 */
package com.garderio.media.detailswidget.view;

import com.garderio.media.common.presentation.model.Media;

/**
 * Render data on view
 */
public interface DetailsView {

    void displayMediaDetails(Media media);

    void displayError(Exception mediaError);

}
