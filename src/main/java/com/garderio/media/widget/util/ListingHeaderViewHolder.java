/*
 * Holds a header or footer view that was built elsewhere, so binding has nothing to do.
 */
package com.garderio.media.widget.util;

import android.view.View;

public class ListingHeaderViewHolder extends ListingViewHolder<Void> {
    public ListingHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Void data, int position, boolean isSelected) {

    }
}
