/*
 * Tells the listing widget how to build each horizontal home-row cell: it inflates the row layout
 * and wraps it in an FMPViewHolder. The click listener and image loader are stored once and handed
 * to every holder it creates.
 */
package com.valroto.android.mediakit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valroto.android.R;
import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.widget.util.ListingViewHolder;

public class FMPItemSpec implements ItemSpec<Media> {

    private MediaClickListener mediaClickListener;
    private MediaImageLoader imageLoader;

    public FMPItemSpec(MediaClickListener mediaClickListener, MediaImageLoader imageLoader) {
        this.mediaClickListener = mediaClickListener;
        this.imageLoader = imageLoader;
    }

    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Passing false keeps the view unattached, so the widget adds it to parent itself.
        return layoutInflater.inflate(R.layout.item_home_horz_listing, parent, false);
    }

    @Override
    public ListingViewHolder<Media> createViewHolder(View itemView) {
        return new FMPViewHolder(itemView, mediaClickListener, imageLoader);
    }
}
