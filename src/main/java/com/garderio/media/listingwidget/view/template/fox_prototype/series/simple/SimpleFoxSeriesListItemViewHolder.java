/*
 * Fills one series row with its title, its episode count text and a poster from the first
 * thumbnail, and forwards clicks on the whole row to the shared MediaClickListener. Views are
 * looked up once in the constructor. bind runs each time the holder is reused for another item, so
 * it must overwrite whatever an earlier item left behind.
 */
package com.garderio.media.listingwidget.view.template.fox_prototype.series.simple;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Series;
import com.garderio.media.common.presentation.model.Thumbnail;
import com.garderio.media.listingwidget.view.listeners.MediaClickListener;
import com.garderio.media.widget.listing.R;
import com.garderio.media.widget.util.ListingViewHolder;

import java.util.List;

public class SimpleFoxSeriesListItemViewHolder extends ListingViewHolder<Series> {
    private MediaClickListener mOnMediaClickListener;
    private TextView tvSeriesTitle;
    private TextView tvEpisodesCount;
    private ImageView ivSeriesPoster;
    private MediaImageLoader imageLoader;

    public SimpleFoxSeriesListItemViewHolder(View itemView,
                                             MediaClickListener onMediaClickListener,
                                             MediaImageLoader mediaImageLoader) {
        super(itemView);
        this.mOnMediaClickListener = onMediaClickListener;
        // Any of these three lookups can return null when the inflated layout lacks that id. bind
        // checks each view before using it, so such a layout just shows less.
        tvSeriesTitle = (TextView) itemView.findViewById(R.id.tv_series_title);
        tvEpisodesCount = (TextView) itemView.findViewById(R.id.tv_episodes_count);
        ivSeriesPoster = (ImageView) itemView.findViewById(R.id.iv_series_poster);
        this.imageLoader = mediaImageLoader;
    }

    @Override
    public void bind(final Series data, int position, boolean isSelected) {
        // bind expects a non-null Series, because its getters are called without a check.
        if (tvSeriesTitle != null) {
            tvSeriesTitle.setText(data.getTitle());
        }

        if (tvEpisodesCount != null) {
            tvEpisodesCount.setText(data.getEpisodeCountText());
        }

        // With no loader the poster is left as it was, and with no thumbnails it is cleared; only
        // the first thumbnail is loaded.
        if (ivSeriesPoster != null && imageLoader != null) {
            List<Thumbnail> thumbnails = data.getThumbnails();

            // A null or empty list takes the else branch. For a list of three thumbnails, only the
            // URL at index 0 is loaded.
            if (thumbnails != null && thumbnails.size() > 0) {
                imageLoader.displayImage(thumbnails.get(0).getUrl(), ivSeriesPoster);
            } else {
                ivSeriesPoster.setImageDrawable(null);
            }
        }

        // listen to clicks
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the previous one on every bind, so a click reports the
                // series bound last. v is the row view itself. This null check lets a holder be
                // built without a listener.
                if (mOnMediaClickListener != null) {
                    mOnMediaClickListener.onMediaClicked(data, v);
                }
            }
        });
    }
}
