/*
 * Turns the media of one category into rows for a movie-style listing. The first item becomes a
 * top header row, and the remaining items are grouped into rows of a configurable span count.
 * splitUpData tags each row as SINGLE_MEDIA or MULTIPLE_MEDIA, and createViewHolder maps those
 * types back to the header item spec or to a multi-slot row built from multipleLayoutResId and
 * gridItemSpec.
 */
package com.garderio.media.listingwidget.view.template.fox_prototype.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.MediaDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.noncategorized.MultipleMediaItemViewHolder;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoxMovieDefinitionGenerator implements MediaDefinitionGenerator {

    public static final int SINGLE_MEDIA = 0;
    public static final int MULTIPLE_MEDIA = 1;

    private ItemSpec<Media> topHeaderItemSpec;
    private int multipleLayoutResId;
    private ItemSpec<Media> gridItemSpec;
    /**
     * Number of media per grid row; the same value is passed to the multi-slot view holder so that
     * row contents and slots agree.
     */
    private int mMultipleItemSpanCount = 1;

    public FoxMovieDefinitionGenerator(int multipleItemSpanCount, int multipleLayoutResId, ItemSpec<Media> topHeaderItemSpec,
                                       ItemSpec<Media> gridItemSpec) {
        this.mMultipleItemSpanCount = multipleItemSpanCount;
        this.topHeaderItemSpec = topHeaderItemSpec;
        this.multipleLayoutResId = multipleLayoutResId;
        this.gridItemSpec = gridItemSpec;
    }

    @Override
    public List<PartDefinition> splitUpData(Map<Category, List<Media>> dataMap) {
        List<PartDefinition> partDefinitions = new ArrayList<>();
        if (dataMap == null || dataMap.isEmpty()) {
            return partDefinitions;
        }

        // Only the first value in the map's iteration order is used, and any further categories
        // are ignored.
        List<Media> mediaList = dataMap.values().iterator().next();

        if (mediaList == null || mediaList.isEmpty())
            return partDefinitions;

        for (int i = 0; i < mediaList.size(); i++) {
            PartDefinition partDefinition;
            if (i == 0) {
                partDefinition = new SingleMediaItemDefinition(mediaList.get(i));
            } else {
                List<Media> mediasInRow = new ArrayList<>();
                // take consecutive items for one row
                for (int k = 0; k < mMultipleItemSpanCount; k++) {
                    if (k > 0) {
                        i++;
                    }
                    // Guards the tail, so the last row may hold fewer items than the span count.
                    if (i < mediaList.size()) {
                        mediasInRow.add(mediaList.get(i));
                    }
                }

                partDefinition = new MultipleMediaItemDefinition(mediasInRow);
            }

            partDefinitions.add(partDefinition);
        }

        return partDefinitions;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ListingViewHolder listingViewHolder = null;

        switch (viewType) {
            case SINGLE_MEDIA:
                View singleItemView = topHeaderItemSpec.createItemView(inflater, parent);
                listingViewHolder = topHeaderItemSpec.createViewHolder(singleItemView);
                break;
            case MULTIPLE_MEDIA:
                listingViewHolder = createMultileMediaViewHolder(parent, inflater, mMultipleItemSpanCount, gridItemSpec);
                break;
        }

        return listingViewHolder;
    }

    /**
     * Protected so a subclass can supply a different row holder; the inflated layout root must be
     * a ViewGroup for the cast to succeed.
     */
    protected ListingViewHolder createMultileMediaViewHolder(ViewGroup parent, LayoutInflater inflater,
                                                             int itemSpanCount, ItemSpec<Media> rowItemSpec) {
        final ViewGroup groupView = (ViewGroup) inflater.inflate(multipleLayoutResId, parent, false);
        return new MultipleMediaItemViewHolder(groupView, inflater, itemSpanCount, rowItemSpec);
    }

    public static class MultipleMediaItemDefinition extends PartDefinition<List<Media>> {

        public MultipleMediaItemDefinition(List<Media> data) {
            super(data);
            setViewType(MULTIPLE_MEDIA);
        }
    }

    public static class SingleMediaItemDefinition extends PartDefinition<Media> {

        public SingleMediaItemDefinition(Media data) {
            super(data);
            setViewType(SINGLE_MEDIA);
        }
    }

}
