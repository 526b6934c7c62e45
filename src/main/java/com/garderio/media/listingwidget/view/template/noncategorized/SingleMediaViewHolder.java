package com.garderio.media.listingwidget.view.template.noncategorized;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.presentation.model.Thumbnail;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;

import java.util.List;

/**
 * Media view holder for rendering singular media
 *
 * The task of this ViewHolder is to render views for items.
 *
 * A view holder does not contain any metadata (the "data" is constantly changing)
 *
 */
public class SingleMediaViewHolder extends ListingViewHolder<Media> {
    private MediaClickListener onMediaClickListener;
    private TextView tvMediaTitle;
    private ImageView ivMediaPoster;
    private MediaImageLoader imageLoader;

    public SingleMediaViewHolder(View itemView, MediaClickListener onMediaClickListener, MediaImageLoader mediaImageLoader) {
        super(itemView);
        this.onMediaClickListener = onMediaClickListener;
        // Either view may be missing from the layout; bind() checks each for null.
        tvMediaTitle = (TextView) itemView.findViewById(R.id.tv_media_title);
        ivMediaPoster = (ImageView) itemView.findViewById(R.id.iv_media_poster);
        this.imageLoader = mediaImageLoader;
    }

    @Override
    public void bind(final Media data, int position, boolean isSelected) {

        if (tvMediaTitle != null) {
            tvMediaTitle.setText(data.getTitle());
        }

        if (ivMediaPoster != null) {
            List<Thumbnail> thumbnails = data.getThumbnails();

            // Only the first thumbnail is shown; without a loader or thumbnails the poster is
            // cleared, so a recycled holder shows no earlier item's image.
            if (thumbnails != null && thumbnails.size() > 0 && imageLoader != null) {
                imageLoader.displayImage(thumbnails.get(0).getUrl(), ivMediaPoster);
            } else {
                ivMediaPoster.setImageDrawable(null);
            }

            // Clicks are caught on the poster only, so a layout without a poster view is not
            // clickable here.
            ivMediaPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMediaClickListener != null) {
                        // Reports the whole item view, not the poster that was tapped.
                        onMediaClickListener.onMediaClicked(data, itemView);
                    }
                }
            });
        }

    }

}
