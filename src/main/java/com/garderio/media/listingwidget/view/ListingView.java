/*
 * Contract for a view that shows media lists grouped and keyed by Category, or reports an
 * exception.
 */
package com.garderio.media.listingwidget.view;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;

import java.util.List;
import java.util.Map;

public interface ListingView {

    void displayMediaList(Map<Category, List<Media>> mediaList);

    void displayError(Exception ex);
}
