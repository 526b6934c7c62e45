/*
 * Hosts a horizontally scrolling RecyclerView inside one row of the outer listing and fills it
 * with media cells built by an ItemSpec. The outer holder finds the inner list in its layout and
 * gives it a horizontal LinearLayoutManager once. Each bind then installs a fresh nested adapter
 * over the row's media list, so the inner content is fully replaced when the outer row is
 * recycled.
 */
package com.garderio.media.listingwidget.view.template.categorized.horzlist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;

import java.util.List;

public class HorzListListingViewHolder extends ListingViewHolder<List<Media>> {

    protected RecyclerView rvMedias;
    private ItemSpec<Media> itemSpec;

    public HorzListListingViewHolder(View itemView, ItemSpec<Media> itemSpec) {
        super(itemView);

        this.itemSpec = itemSpec;

        // The supplied layout must contain a RecyclerView with id rv_medias; otherwise
        // construction fails with IllegalArgumentException.
        View view = itemView.findViewById(R.id.rv_medias);
        if (view != null && view instanceof RecyclerView) {
            rvMedias = (RecyclerView) view;
        } else {
            throw new IllegalArgumentException("must be provide the layout that contains a RecyclerView");
        }

        if (rvMedias != null) {
            rvMedias.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public void bind(List<Media> data, int position, boolean isSelected) {
        if (rvMedias != null) {
            rvMedias.setAdapter(new HorzListMediaAdapter(data, itemSpec));
        }
    }

    /**
     * Delegates inflation and holder creation to the item spec, so every cell in the inner list
     * uses the same spec.
     */
    static class HorzListMediaAdapter extends RecyclerView.Adapter<ListingViewHolder<Media>> {

        private final ItemSpec<Media> itemSpec;
        private List<Media> medias;

        public HorzListMediaAdapter(List<Media> medias, ItemSpec<Media> itemSpec) {
            this.medias = medias;
            this.itemSpec = itemSpec;
        }

        @Override
        public ListingViewHolder<Media> onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = itemSpec.createItemView(layoutInflater, parent);

            return itemSpec.createViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ListingViewHolder<Media> holder, int position) {
            // Cells in the inner list are always bound as unselected.
            holder.bind(medias.get(position), position, false);
        }

        @Override
        public int getItemCount() {
            // A null media list shows as zero cells instead of failing.
            return medias == null ? 0 : medias.size();
        }
    }
}
