/*
 * Lays out media as a flat list, with one part per item from the first category and one layout for
 * all rows. splitUpData sets no view type and createViewHolder ignores viewType, so every row is
 * inflated and wrapped by the same ItemSpec.
 */
package com.garderio.media.listingwidget.view.template.noncategorized;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.MediaDefinitionGenerator;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Simple media definition generator.
 *
 * This generator will render simple media data (vertical layout) in a vertical list
 * @param <T> Must be a Media sub-class (ideally)
 */
public class SimpleMediaDefinitionGenerator<T extends Media> implements MediaDefinitionGenerator {

    /**
     * Supplies both the row view and its holder. T fixes which kind of holder gets built, while
     * the parts themselves carry plain Media.
     */
    private ItemSpec<T> itemSpec;

    public SimpleMediaDefinitionGenerator(ItemSpec<T> itemSpec) {
        this.itemSpec = itemSpec;
    }

    @Override
    public List<PartDefinition> splitUpData(Map<Category, List<Media>> data) {
        List<PartDefinition> partDefinitionList = new ArrayList<>();

        // Only the first value from the map's iterator is read, and other categories are dropped.
        if (data != null && !data.isEmpty()) {
            // get the first one
            List<Media> list = data.values().iterator().next();

            // A null first list throws NullPointerException in this loop, and an empty one gives
            // an empty result.
            for (Media media : list) {
                partDefinitionList.add(new SingleMediaItemDefinition(media));
            }
        }

        return partDefinitionList;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = itemSpec.createItemView(inflater, parent);
        // viewType is never consulted, so every part gets its holder from the single itemSpec.
        return itemSpec.createViewHolder(itemView);
    }

    public static class SingleMediaItemDefinition extends PartDefinition<Media> {
        public SingleMediaItemDefinition(Media data) {
            super(data);
        }
    }
}
