/*
 * Item template for one media cell: it inflates the configured layout resource and wraps it in a
 * SingleMediaViewHolder that shares this spec's click listener and image loader. The same listener
 * and loader go to every holder the spec creates.
 */
package com.garderio.media.listingwidget.view.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.listingwidget.view.template.noncategorized.SingleMediaViewHolder;
import com.garderio.media.widget.util.ListingViewHolder;

public class DefaultSingleMediaItemSpec implements ItemSpec<Media> {

    private int itemResourceId;

    private MediaClickListener mediaClickListener;

    private MediaImageLoader imageLoader;

    public DefaultSingleMediaItemSpec(int itemResourceId, MediaClickListener mediaClickListener,
                                      MediaImageLoader imageLoader) {
        this.itemResourceId = itemResourceId;
        this.mediaClickListener = mediaClickListener;
        this.imageLoader = imageLoader;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent) {
        // Passing false for attachToRoot lets the parent supply layout params while leaving it to
        // the caller to add the view.
        return inflater.inflate(itemResourceId, parent, false);
    }

    @Override
    public ListingViewHolder<Media> createViewHolder(View mediaItemView) {
        return new SingleMediaViewHolder(mediaItemView, mediaClickListener, imageLoader);
    }
}
