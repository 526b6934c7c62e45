/*
 * Flattens every category's media list into rows for a mixed layout. The first item of each list
 * gets a full-width single row, and the following items are paired into two-item rows. Category
 * keys are not used, so lists are merged in the map's value iteration order with no headers.
 * createViewHolder builds single rows from singleItemSpec and paired rows from a fixed two-slot
 * layout filled through coupleItemSpec.
 */
package com.garderio.media.listingwidget.view.template.categorized.mixed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Category;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.listingwidget.view.template.MediaDefinitionGenerator;
import com.garderio.media.listingwidget.view.template.noncategorized.MultipleMediaItemViewHolder;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;
import com.garderio.media.widget.util.PartDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MixedDefinitionGenerator implements MediaDefinitionGenerator {


    public static final int SINGLE_MEDIA = 0;
    public static final int COUPLE_MEDIA = 1;

    private ItemSpec<Media> singleItemSpec;
    private ItemSpec<Media> coupleItemSpec;

    public MixedDefinitionGenerator(ItemSpec<Media> singleItemSpec, ItemSpec<Media> coupleItemSpec) {
        this.singleItemSpec = singleItemSpec;
        this.coupleItemSpec = coupleItemSpec;

    }

    @Override
    public List<PartDefinition> splitUpData(Map<Category, List<Media>> data) {

        List<PartDefinition> partDefinitionList = new ArrayList<>();

        for (Iterator<List<Media>> itMedia = data.values().iterator(); itMedia.hasNext(); ) {
            List<Media> medias = itMedia.next();

            // Only indices 0, 1 and 3 start a row; index 1 takes its partner at 2 and index 3 its
            // partner at 4, and items from index 5 on produce no row. For five items A to E the
            // rows are [A], [B, C], [D, E]; for four items they are [A], [B, C], [D].
            for (int i = 0; i < medias.size(); i++) {
                PartDefinition row;
                switch (i) {
                    case 0:
                        row = new SingleMediaItemDefinition(medias.get(i));
                        partDefinitionList.add(row);
                        break;
                    case 1:
                    case 3:
                        List<Media> mediasInRow = new ArrayList<>();
                        mediasInRow.add(medias.get(i));
                        // The second slot is filled only when a partner exists, so the last pair
                        // can hold a single item.
                        if (i + 1 < medias.size()) mediasInRow.add(medias.get(i + 1));

                        row = new CoupleMediaItemDefinition(mediasInRow);
                        partDefinitionList.add(row);
                        break;

                }
            }

        }

        return partDefinitionList;
    }

    @Override
    public ListingViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ListingViewHolder listingViewHolder = null;

        // Any view type other than the two constants returns null.
        switch (viewType) {
            case SINGLE_MEDIA:
                View singleItemView = singleItemSpec.createItemView(inflater, parent);
                listingViewHolder = singleItemSpec.createViewHolder(singleItemView);
                break;
            case COUPLE_MEDIA:
                final ViewGroup groupView = (ViewGroup) inflater.inflate(R.layout.listing_categorized_mixed_item_couple_media, parent, false);
                // The slot count of 2 matches the pairs built in splitUpData.
                listingViewHolder = new MultipleMediaItemViewHolder(groupView, inflater, 2, coupleItemSpec);
                break;

        }

        return listingViewHolder;
    }

    public static class SingleMediaItemDefinition extends PartDefinition<Media> {
        public SingleMediaItemDefinition(Media data) {
            super(data);
            setViewType(SINGLE_MEDIA);
        }
    }

    public static class CoupleMediaItemDefinition extends PartDefinition<List<Media>> {

        public CoupleMediaItemDefinition(List<Media> data) {
            super(data);
            setViewType(COUPLE_MEDIA);
        }
    }


}
