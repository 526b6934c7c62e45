package com.garderio.media.widget.util;

import android.view.ViewGroup;

import java.util.List;

/**
 * Only called with non-null data. A null list counts as no parts. View types must stay above -2.
 */
public interface DefinitionGenerator<T> {
    /**
     * Splits up the data into multiple sections and returns an PartDefinition representing them
     * to be used in conjunction with a FlexibleRecyclerAdapter
     */
    List<PartDefinition> splitUpData(T data);

    /**
     * Using the view type created by PartDefinition.setViewType() we create a ViewHolder
     * to bind the data into
     */
    ListingViewHolder createViewHolder(ViewGroup parent, int viewType);
}
