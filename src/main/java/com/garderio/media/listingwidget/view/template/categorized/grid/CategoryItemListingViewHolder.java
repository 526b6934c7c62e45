/*
 * Binds a category header: it shows the category name and forwards clicks to the listener with the
 * category bound at that time. The title view and listener may each be absent, and both cases are
 * skipped.
 */
package com.garderio.media.listingwidget.view.template.categorized.grid;

import android.view.View;
import android.widget.TextView;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.listingwidget.view.listeners.CategoryClickListener;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;

public class CategoryItemListingViewHolder extends ListingViewHolder<Category> {

    TextView tvCategoryTitle;

    CategoryClickListener clickListener;

    public CategoryItemListingViewHolder(View itemView, CategoryClickListener onCategoryClick) {
        super(itemView);
        tvCategoryTitle = (TextView) itemView.findViewById(R.id.tv_category_title);
        this.clickListener = onCategoryClick;
    }

    @Override
    public void bind(final Category data, int position, boolean isSelected) {
        // The title is looked up by id, so a layout without that view leaves it null and the text
        // step is skipped.
        if (tvCategoryTitle != null) {
            tvCategoryTitle.setText(data.getName());
        }

        // A new listener is set on every bind so that a recycled view reports its current
        // category, not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(data);
                }
            }
        });
    }
}
