/*
 * Callback that receives the category a user clicked in the listing.
 */
package com.garderio.media.listingwidget.view.listeners;

import com.garderio.media.common.presentation.model.Category;

public interface CategoryClickListener {

    void onClick(Category category);
}
