/*
 * Supplies the two steps a definition generator calls for each series row. It inflates the
 * configured layout, then wraps that view in a SimpleFoxSeriesListItemViewHolder that shares one
 * click listener and one image loader. The two-argument constructor uses the default simple series
 * layout.
 */
package com.garderio.media.listingwidget.view.template.fox_prototype.series.simple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.listingwidget.view.template.ItemSpec;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;

/**
 * Item spec for SIMPLE FOX series
 */
public class FoxSimpleSeriesItemSpec implements ItemSpec<Series> {
    /**
     * Layout inflated for every item. If the layout lacks one of the ids the holder looks up, that
     * view is simply left unbound.
     */
    private int layoutResourceId;
    private MediaClickListener mediaClickListener;
    private MediaImageLoader imageLoader;

    public FoxSimpleSeriesItemSpec(int layoutResourceId, MediaClickListener mediaClickListener, MediaImageLoader imageLoader) {
        this.mediaClickListener = mediaClickListener;
        this.imageLoader = imageLoader;
        this.layoutResourceId = layoutResourceId;
    }

    public FoxSimpleSeriesItemSpec(MediaClickListener mediaClickListener, MediaImageLoader imageLoader) {
        this(R.layout.fox_series_simple_listing_item, mediaClickListener, imageLoader);
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params, and the caller's
        // container adds the view itself.
        return inflater.inflate(layoutResourceId, parent, false);
    }

    @Override
    public ListingViewHolder<Series> createViewHolder(View itemView) {
        // Every holder built here receives the same listener and loader instances given to the
        // constructor.
        return new SimpleFoxSeriesListItemViewHolder(itemView, mediaClickListener, imageLoader);
    }

}
