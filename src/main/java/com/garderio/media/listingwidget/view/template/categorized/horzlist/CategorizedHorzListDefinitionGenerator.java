/*
 * Turns a map of categories to media lists into a flat sequence of rows for a listing: one header
 * row followed by one horizontally scrolling row for each category. It also builds the matching
 * view holder for each row. splitUpData tags each PartDefinition with a view type, and
 * createViewHolder later receives those same values, so both must agree on TYPE_HEADER and
 * TYPE_CONTENT. Header clicks are handled by the supplied category listener, and media cells are
 * rendered by the supplied item spec.
 */
package com.garderio.media.listingwidget.view.template.categorized.horzlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.listeners.CategoryClickListener;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.MediaDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.categorized.grid.CategoryItemListingViewHolder;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategorizedHorzListDefinitionGenerator implements MediaDefinitionGenerator {
    /**
     * View type values stamped on each definition and switched on in createViewHolder; adding a
     * row kind needs a new constant, a definition class and a matching case.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;

    private int categoryLayoutResId;

    private int horizontalListLayoutResId;

    private CategoryClickListener categoryClickListener;

    private ItemSpec<Media> itemSpec;

    /**
     * Uses the library's bundled category header and horizontal list layouts.
     */
    public CategorizedHorzListDefinitionGenerator(CategoryClickListener categoryClickListener, ItemSpec<Media> listItemSpec) {
        this(R.layout.listing_categorized_item_category, R.layout.listing_categorized_horz_item_horz_list, categoryClickListener,
                listItemSpec);
    }

    public CategorizedHorzListDefinitionGenerator(int categoryLayoutResId, int horizontalListLayoutResId, CategoryClickListener categoryClickListener,
                                                  ItemSpec<Media> listItemSpec) {
        this.categoryLayoutResId = categoryLayoutResId;
        this.horizontalListLayoutResId = horizontalListLayoutResId;
        this.categoryClickListener = categoryClickListener;
        this.itemSpec = listItemSpec;
    }

    @Override
    public List<PartDefinition> splitUpData(Map<Category, List<Media>> data) {
        List<PartDefinition> definitions = new ArrayList<>();
        // A null or empty map yields an empty list rather than an error.
        if (data != null && !data.isEmpty()) {
            // Rows follow the map's key iteration order, so a map with ordered keys is needed for
            // a stable category order; with categories A and B the result is header A, list A,
            // header B, list B.
            for (Iterator<Category> itCategory = data.keySet().iterator(); itCategory.hasNext(); ) {
                Category category = itCategory.next();

                //build CategoryHeaderDefinition
                definitions.add(new CategoryHeaderDefinition(category));

                //build HorzListDefinition
                definitions.add(new HorzListDefinition(data.get(category)));
            }
        }

        return definitions;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ListingViewHolder viewHolder = null;

        // Any view type other than the two constants leaves the holder null.
        switch (viewType) {
            case TYPE_HEADER:
                View categoryView = inflater.inflate(categoryLayoutResId, parent, false);
                viewHolder = new CategoryItemListingViewHolder(categoryView, categoryClickListener);
                break;
            case TYPE_CONTENT:
                View horizontalListView = inflater.inflate(horizontalListLayoutResId, parent, false);
                // The item spec is passed on to the inner list, which uses it to build every media
                // cell.
                viewHolder = new HorzListListingViewHolder(horizontalListView, itemSpec);
                break;
        }

        return viewHolder;
    }

    public static class CategoryHeaderDefinition extends PartDefinition<Category> {
        public CategoryHeaderDefinition(Category category) {
            super(category);
            this.setViewType(TYPE_HEADER);
        }
    }

    public static class HorzListDefinition extends PartDefinition<List<Media>> {
        public HorzListDefinition(List<Media> medias) {
            super(medias);
            this.setViewType(TYPE_CONTENT);
        }
    }
}
