/*
 * Abstract base for ListingViewHolder subclasses that bind Media in a details list; it only passes
 * the item view to the superclass.
 */
package com.garderio.media.detailswidget.view.template.basic;

import android.view.View;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.widget.util.ListingViewHolder;

/**
 *
 * Base view holder for media details
 */
public abstract class BasicDetailsViewHolder extends ListingViewHolder<Media> {

    public BasicDetailsViewHolder(View itemView) {
        super(itemView);
    }

}
