/*
 * Single-media item spec for the movie listing that reuses the default single-media behavior with
 * a different item layout, either the bundled movie layout or one supplied by the caller.
 */
package com.garderio.media.listingwidget.view.template.fox_prototype.movie;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.listingwidget.view.template.DefaultSingleMediaItemSpec;
import com.garderio.media.widget.listing.R;

public class FoxSingleMediaItemSpec extends DefaultSingleMediaItemSpec{

    /**
     * Falls back to the library's movie single-item layout.
     */
    public FoxSingleMediaItemSpec(MediaClickListener mediaClickListener, MediaImageLoader imageLoader) {
        super(R.layout.fox_movie_listing_item_single_media, mediaClickListener, imageLoader);
    }

    public FoxSingleMediaItemSpec(int itemResourceId, MediaClickListener mediaClickListener, MediaImageLoader imageLoader) {
        super(itemResourceId, mediaClickListener, imageLoader);
    }
}
