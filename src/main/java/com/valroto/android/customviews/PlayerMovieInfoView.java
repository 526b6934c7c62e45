/*
 * A scrolling panel that shows a media item's portrait thumbnail and text details. bind() fills
 * it, and show() and hide() fade it in and out through AnimationUtils.
 */
package com.valroto.android.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.valroto.android.R;
import com.valroto.android.model.MKMedia;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.util.AnimationUtils;
import com.garderio.media.common.util.StringUtils;

public class PlayerMovieInfoView extends ScrollView {
    private ImageView             ivMovieThumbnail;
    private DetailLabelView cvMovieTextContent;

    public PlayerMovieInfoView(Context context) {
        this(context, null);
    }

    public PlayerMovieInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PlayerMovieInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.merge_player_movie_info, this);
        ivMovieThumbnail = (ImageView) findViewById(R.id.iv_player_movie_info_thumbnail);
        cvMovieTextContent = (DetailLabelView) findViewById(R.id.cv_player_movie_info_text_content);
        // The background color is set in code from a resource after the layout has been inflated
        // into this view.
        setBackgroundColor(getResources().getColor(R.color.player_overlay_background));
    }

    public void bind(Media data) {
        // Null is rejected up front. Any Media that is not an MKMedia fails the casts below with a
        // ClassCastException.
        if (data == null) {
            throw new IllegalArgumentException("Media data must not be null");
        }

        String thumbnailUrl = ((MKMedia)data).getThumbnailPortrait();
        // An empty thumbnail URL skips loading and leaves whatever image the view already holds,
        // such as one from an earlier bind().
        if(StringUtils.isNotEmpty(thumbnailUrl)){
            MediaImageLoaderFactory.getImageLoader(getContext()).displayImage(thumbnailUrl, ivMovieThumbnail);
        }

        // The text details are bound even when no thumbnail was loaded.
        cvMovieTextContent.bind((MKMedia)data);
    }

    public void hide() {
        AnimationUtils.fadeOutViewWithDuration(this, 200, true, 0);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        AnimationUtils.fadeInViewWithDuration(this, 200, true, 0);
    }

}
