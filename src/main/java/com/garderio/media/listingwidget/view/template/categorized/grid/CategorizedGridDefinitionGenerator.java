/*
 * Turns a category-to-media map into a flat sequence of list parts, one category header followed
 * by rows of at most mediaSpanCount media, and creates the matching holder for each part's view
 * type. splitUpData produces the part definitions tagged with TYPE_CAT or TYPE_MEDIA.
 * createViewHolder maps those same type codes back to a category header holder or a multi-item row
 * holder. Each row holder builds its cells through the ItemSpec given to the constructor.
 */
package com.garderio.media.listingwidget.view.template.categorized.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.listeners.CategoryClickListener;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.MediaDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.noncategorized.MultipleMediaItemViewHolder;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategorizedGridDefinitionGenerator implements MediaDefinitionGenerator {

    /**
     * These codes link the view type set in each PartDefinition subclass to the switch in
     * createViewHolder, so they must stay distinct and match.
     */
    public static final int TYPE_CAT = 1;
    public static final int TYPE_MEDIA = 2;

    private int mediaSpanCount;

    private CategoryClickListener onCategoryClick;

    private ItemSpec<Media> itemSpec;

    public CategorizedGridDefinitionGenerator(int mediaSpanCount, CategoryClickListener onCategoryClick,
                                              ItemSpec<Media> rowItemSpec) {
        this.mediaSpanCount = mediaSpanCount;
        this.onCategoryClick = onCategoryClick;
        this.itemSpec = rowItemSpec;

        // The span count is checked because it is used as a divisor in splitUpData; zero would
        // throw on the modulo.
        if (mediaSpanCount <= 0) {
            throw new IllegalArgumentException("Media span count should > 0");
        }
    }

    @Override
    public List<PartDefinition> splitUpData(Map<Category, List<Media>> data) {
        List<PartDefinition> partDefinitionList = new ArrayList<>();

        // A null or empty map yields an empty part list rather than an error.
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<Category, List<Media>> entry : data.entrySet()) {
                Category cat = entry.getKey();

                // Every category gets a header part, even when its media list is empty, in which
                // case no row follows it.
                CategoryItemDefinition catDef = new CategoryItemDefinition(cat);
                partDefinitionList.add(catDef);

                List<Media> medias = entry.getValue();

                // A new row starts at each index divisible by the span count. Example: span 3 and
                // 7 media start rows at indexes 0, 3 and 6, giving rows of 3, 3 and 1.
                List<Media> rowMediaData = null;
                for (int i = 0; i < medias.size(); i++) {
                    if (i % mediaSpanCount == 0) {
                        rowMediaData = new ArrayList<>();

                        // The row definition is added while its list is still empty; later adds
                        // fill the same list object, so the stored row sees them.
                        MediaRowDefinition mediaDef = new MediaRowDefinition(rowMediaData);
                        partDefinitionList.add(mediaDef);
                    }

                    rowMediaData.add(medias.get(i));
                }
            }
        }

        return partDefinitionList;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ListingViewHolder holder = null;

        // An unknown view type falls through and returns a null holder.
        switch (viewType) {
            case TYPE_CAT:
                holder = getCategoryViewHolder(parent, inflater, onCategoryClick);
                break;

            case TYPE_MEDIA:
                holder = getMultipleViewHolder(parent, inflater, mediaSpanCount, itemSpec);
                break;
        }

        return holder;
    }

    /**
     * Protected so subclasses can supply a different header layout or holder.
     */
    protected ListingViewHolder getCategoryViewHolder(ViewGroup parent, LayoutInflater inflater,
                                                      CategoryClickListener categoryClickListener) {
        View categoryView = inflater.inflate(R.layout.listing_categorized_item_category, parent, false);
        return new CategoryItemListingViewHolder(categoryView, categoryClickListener);
    }

    protected ListingViewHolder getMultipleViewHolder(ViewGroup parent, LayoutInflater inflater, int itemSpanCount,
                                                         ItemSpec<Media> itemSpec) {
        // The row layout is cast to ViewGroup because the multi-item holder places the cells
        // created from the item spec inside it.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.listing_row_horizontal_multiple_items, parent, false);

        return new MultipleMediaItemViewHolder(itemView, inflater, itemSpanCount, itemSpec);
    }

    public static class CategoryItemDefinition extends PartDefinition<Category> {

        public CategoryItemDefinition(Category data) {
            super(data);
            setViewType(TYPE_CAT);
        }
    }

    public static class MediaRowDefinition extends PartDefinition<List<Media>> {

        public MediaRowDefinition(List<Media> data) {
            super(data);
            setViewType(TYPE_MEDIA);
        }
    }
}
