/*
 * Binds one MKMedia to a poster cell: its title, its portrait thumbnail and a watched-progress bar
 * that shows only for recently watched items. Views are looked up once in the constructor. bind
 * then refreshes them on every reuse and installs a click handler that reports the bound media to
 * the listener.
 */
package com.valroto.android.mediakit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.customviews.WatchedProgressView;
import com.valroto.android.model.MKMedia;
import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.widget.util.ListingViewHolder;

public class FMPViewHolder extends ListingViewHolder<Media> {

    private TextView tvMediaTitle;
    private ImageView ivMediaPoster;
    private WatchedProgressView cvWatchedProgress;

    private MediaClickListener mediaClickListener;
    private MediaImageLoader imageLoader;

    public FMPViewHolder(View itemView, MediaClickListener mediaClickListener,
                         MediaImageLoader mediaImageLoader) {
        super(itemView);
        this.imageLoader = mediaImageLoader;
        this.mediaClickListener = mediaClickListener;
        // findViewById returns null when the layout lacks an id, which is why bind checks the
        // title and poster views before using them.
        tvMediaTitle = (TextView) itemView.findViewById(R.id.tv_fmp_media_title);
        ivMediaPoster = (ImageView) itemView.findViewById(R.id.iv_fmp_media_thumbnail);
        cvWatchedProgress = (WatchedProgressView) itemView.findViewById(R.id.cv_watched_progress_view);
    }

    @Override
    public void bind(Media data, int position, boolean isSelected) {
        // The cast expects every item given to this holder to be an MKMedia.
        final MKMedia mkMedia = (MKMedia) data;
        if (tvMediaTitle != null) {

            // watched process percentage
            if (mkMedia.isRecentlyWatched() && mkMedia.getLastTime() >= 0) {
                cvWatchedProgress.setVisibility(View.VISIBLE);
                cvWatchedProgress.setProgress(mkMedia.getWatchedPercent());
            } else {
                cvWatchedProgress.setVisibility(View.GONE);
            }

            // title
            tvMediaTitle.setText(mkMedia.getTitle());
        }

        // load image
        if (ivMediaPoster != null) {
            // The stub drawable is shown in the poster view while the image is loading.
            imageLoader.displayImage(mkMedia.getThumbnailPortrait(), ivMediaPoster, R.drawable.listing_image_stub);
            // A new listener replaces the old one on each bind, so a click always reports the
            // media that is bound now and not an earlier one.
            ivMediaPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaClickListener != null) {
                        mediaClickListener.onMediaClicked(mkMedia, itemView);
                    }
                }
            });
        }
    }
}
