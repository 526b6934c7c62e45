/*
 * Turns the first category's media into alternating left- and right-aligned series parts, and
 * builds the matching holder for each view type. splitUpData tags each part with LEFT_ALIGN_MEDIA
 * or RIGHT_ALIGN_MEDIA through the nested definitions. createViewHolder later receives that tag as
 * viewType and uses it to choose which ItemSpec inflates the row. The two steps are linked only by
 * these constants, so they must stay in step.
 */
package com.garderio.media.listingwidget.view.template.fox_prototype.series.staggered;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.MediaDefinitionGenerator;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoxSeriesDefinititionGenerator implements MediaDefinitionGenerator {

    /**
     * View type codes that are set on each part and switched on in createViewHolder. Any other
     * value produces no holder.
     */
    public static final int LEFT_ALIGN_MEDIA = 0;
    public static final int RIGHT_ALIGN_MEDIA = 1;

    private ItemSpec<Series> leftAlignItemSpec;
    private ItemSpec<Series> rightAlignItemSpec;

    public FoxSeriesDefinititionGenerator(ItemSpec<Series> leftAlignItemSpec, ItemSpec<Series> rightAlignItemSpec) {
        this.leftAlignItemSpec = leftAlignItemSpec;
        this.rightAlignItemSpec = rightAlignItemSpec;
    }

    @Override
    public List<PartDefinition> splitUpData(Map<Category, List<Media>> dataMap) {
        ArrayList<PartDefinition> partDefinitions = new ArrayList<>();

        // Only the first value the map's iterator yields is used, and all other categories are
        // ignored. Which category comes first depends on the map implementation's ordering.
        if (dataMap != null && !dataMap.isEmpty()) {
            // get first entry value
            List<Media> mediaList = dataMap.values().iterator().next();

            if (mediaList != null && !mediaList.isEmpty()) {
                int mediaCount = mediaList.size();

                for (int i = 0; i < mediaCount; i++) {
                    PartDefinition<Series> part;
                    // Even indices go left and odd ones go right. For five items, indices 0, 2 and
                    // 4 are left and 1 and 3 are right. Each item is cast to Series, so a Media of
                    // another type throws ClassCastException.
                    if (i % 2 == 0) {
                        // left align
                        part = new AlignLeftMediaItemDefinition((Series)mediaList.get(i));
                    } else {
                        // right align
                        part = new AlignRightMediaItemDefinition((Series)mediaList.get(i));
                    }
                    partDefinitions.add(part);
                }
            }
        }

        return partDefinitions;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        ListingViewHolder<Series> viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case LEFT_ALIGN_MEDIA:
                View leftView = leftAlignItemSpec.createItemView(inflater, parent);
                viewHolder = leftAlignItemSpec.createViewHolder(leftView);
                break;
            case RIGHT_ALIGN_MEDIA:
                View rightView = rightAlignItemSpec.createItemView(inflater, parent);
                viewHolder = rightAlignItemSpec.createViewHolder(rightView);
                break;
            default:
                // An unknown viewType returns null to the caller instead of throwing.
                viewHolder = null;
        }
        return viewHolder;
    }

    /**
     * The two nested definitions differ only in the view type they set, which is the value
     * createViewHolder switches on.
     */
    public static class AlignLeftMediaItemDefinition extends PartDefinition<Series> {
        public AlignLeftMediaItemDefinition(Series data) {
            super(data);
            setViewType(LEFT_ALIGN_MEDIA);
        }
    }

    public static class AlignRightMediaItemDefinition extends PartDefinition<Series> {
        public AlignRightMediaItemDefinition(Series data) {
            super(data);
            setViewType(RIGHT_ALIGN_MEDIA);
        }
    }
}
