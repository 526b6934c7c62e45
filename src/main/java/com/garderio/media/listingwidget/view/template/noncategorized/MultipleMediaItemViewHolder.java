package com.garderio.media.listingwidget.view.template.noncategorized;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.widget.util.ListingViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A view holder that can holds multiple media data in one row.
 */
public class MultipleMediaItemViewHolder extends ListingViewHolder<List<Media>> {
    /**
     * One child holder per span, created once in the constructor and reused on every bind.
     */
    private List<ListingViewHolder<Media>> mChildViewHolderList;

    /**
     * Constructor for MultipleMediaItemViewHolder
     *
     * @param groupItemView             the {@link ViewGroup} that holds the child item views
     * @param layoutInflater       the LayoutInflater
     * @param mediaSpanCount       how many media spans in one row
     * @param singularItemSpec the {@link ItemSpec} spec for singular items.
     */
    public MultipleMediaItemViewHolder(ViewGroup groupItemView,
                                       LayoutInflater layoutInflater,
                                       int mediaSpanCount,
                                       ItemSpec<Media> singularItemSpec) {
        super(groupItemView);
        mChildViewHolderList = new ArrayList<>();

        // The span count fixes the number of child views for the life of the holder; zero or less
        // creates none.
        for (int i = 0; i < mediaSpanCount; i++) {
            View childItemView = singularItemSpec.createItemView(layoutInflater, groupItemView);
            // The child is added here, so the spec must return a view not already attached to the
            // group.
            groupItemView.addView(childItemView);

            ListingViewHolder<Media> childViewHolder = singularItemSpec.createViewHolder(childItemView);
            mChildViewHolderList.add(childViewHolder);
        }
    }

    @Override
    public void bind(List<Media> data, int position, boolean isSelected) {
        for (int i = 0; i < mChildViewHolderList.size(); i++) {
            ListingViewHolder<Media> childViewHolder = mChildViewHolderList.get(i);

            // Alpha 1 of 255 keeps the tint almost invisible; the grey level equals the child
            // index.
            childViewHolder.itemView.setBackgroundColor(Color.argb(1, i, i, i));

            // Fewer items than spans hides the rest; e.g. span 3 with 2 items leaves the third
            // INVISIBLE, keeping its space. Items beyond the span count are not shown.
            if (i < data.size()) {
                Media itemData = data.get(i);
                childViewHolder.itemView.setVisibility(View.VISIBLE);
                // Every child gets the row's position and is never marked selected.
                childViewHolder.bind(itemData, position, false);
            } else {
                // if there are less than required number of view holder at this position, hide the item view
                childViewHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
