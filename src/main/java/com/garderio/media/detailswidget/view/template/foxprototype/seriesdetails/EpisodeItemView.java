/*
 * Builds one horizontal episode row and fills its thumbnail, number, title, duration and
 * description from an Episode. The constructors first read an optional layout override from XML
 * attributes, then inflate that layout into this LinearLayout and look up the child views by id.
 * bind writes episode data into whichever children were found and skips any the layout leaves out.
 * The thumbnail shows only when an image loader is given and the first thumbnail has a non-empty
 * URL; otherwise it is hidden.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.seriesdetails;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.presentation.model.Episode;
import com.garderio.media.common.presentation.model.Thumbnail;
import com.garderio.media.common.util.StringUtils;
import com.garderio.media.common.view.MediaPosterView;
import com.garderio.media.widget.details.R;

import java.util.List;

/**
 * View that represents a single Episode item in the episode list
 */

public class EpisodeItemView extends LinearLayout {

    private TextView mTvEpisodeTitle;
    private TextView mTvEpisodeNumber;
    private TextView mTvEpisodeDuration;
    private TextView mTvEpisodeDescription;
    private MediaPosterView mIvThumbnail;

    /**
     * The layout merged into this view, which the XML attribute read in readAttributes can
     * replace; a value of -1 makes init inflate nothing.
     */
    private int mMergeLayoutResourceId = R.layout.merge_fox_series_details_episode_item;

    public EpisodeItemView(Context context) {
        this(context, null);
    }

    public EpisodeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be read before init, because init inflates whatever layout id
        // readAttributes leaves in the field.
        readAttributes(attrs);
        init();
    }

    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getResources().obtainAttributes(attributeSet, R.styleable.EpisodeItemView);
            mMergeLayoutResourceId = typedArray.getResourceId(R.styleable.EpisodeItemView_layoutResourceEpisodeItemView, R.layout.merge_fox_series_details_episode_item);
            typedArray.recycle();
        }
    }

    private void init() {
        // With -1 nothing is inflated and every child field stays null, which the null checks in
        // bind tolerate.
        if (mMergeLayoutResourceId != -1) {
            View.inflate(getContext(), mMergeLayoutResourceId, this);
            setOrientation(LinearLayout.HORIZONTAL);

            // Any id missing from the chosen layout leaves its field null, so a custom layout may
            // omit parts of the row.
            mIvThumbnail = (MediaPosterView) findViewById(R.id.iv_episode_item_thumbnail);
            mTvEpisodeNumber = (TextView) findViewById(R.id.tv_episode_item_number);
            mTvEpisodeTitle = (TextView) findViewById(R.id.tv_episode_item_title);
            mTvEpisodeDuration = (TextView) findViewById(R.id.tv_episode_item_duration);
            mTvEpisodeDescription = (TextView) findViewById(R.id.tv_episode_item_description);
        }
    }

    public void bind(Episode episode, @Nullable MediaImageLoader imageLoader) {
        if (episode == null) {
            throw new IllegalArgumentException("Must provide episode data");
        }

        if (mIvThumbnail != null) {
            loadThumbnail(mIvThumbnail, episode.getThumbnails(), imageLoader);
        }

        if (mTvEpisodeNumber != null) {
            mTvEpisodeNumber.setText(episode.getEpisodeNumberText());
        }

        if (mTvEpisodeTitle != null) {
            mTvEpisodeTitle.setText(episode.getTitle());
        }

        if (mTvEpisodeDuration != null) {
            mTvEpisodeDuration.setText(episode.getDurationText());
        }

        if (mTvEpisodeDescription != null) {
            mTvEpisodeDescription.setText(episode.getDescription());
        }
    }

    private void loadThumbnail(MediaPosterView posterView, List<Thumbnail> thumbnailList, MediaImageLoader imageLoader) {
        String urlToLoad = null;
        // Only the first thumbnail is used; a null or empty list leaves the URL null.
        if (thumbnailList != null && !thumbnailList.isEmpty()) {
            urlToLoad = thumbnailList.get(0).getUrl();
        }
        // Both a loader and a non-empty URL are needed, so a null imageLoader hides the poster
        // even when a URL exists. Visibility is set in both branches so a row bound again does not
        // keep the previous episode's state.
        if (imageLoader != null && StringUtils.isNotEmpty(urlToLoad)){
            posterView.setVisibility(VISIBLE);
            posterView.bind(urlToLoad);
        } else {
            posterView.setVisibility(GONE);
        }
    }

    /**
     * Show or hide the Thumbnail Player icon
     * @param show
     */
    public void showThumbnailPlayerIcon(boolean show){
        // Requires the thumbnail view to have been found in the inflated layout.
        mIvThumbnail.showPlayIconOverlay(show);
    }
}
