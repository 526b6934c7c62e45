/*
 * Inflates a movie details layout with a banner, a poster, a text block and two buttons, and
 * renders one Media into them. displayMediaDetails binds the first thumbnail URL to both images,
 * binds the text to MovieTextContentView and remembers the item. setMovieDetailsClickListener
 * wires the play, trailer and image clicks to report that remembered item, so a click before the
 * first display reports null.
 */
package com.garderio.media.detailswidget.view.template.foxprototype.moviedetails;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garderio.media.common.presentation.model.Media;
import com.garderio.media.common.view.MediaPosterView;
import com.garderio.media.detailswidget.view.DetailsView;
import com.garderio.media.detailswidget.view.listeners.MovieDetailsClickListener;
import com.garderio.media.widget.details.R;

public class MovieDetailsView extends FrameLayout implements DetailsView {

    private MediaPosterView viewPoster;
    private MediaPosterView viewBanner;
    private MovieTextContentView viewTextContent;

    /**
     * The button handlers read this when they are clicked, not when they are created.
     */
    private MovieDetailsClickListener mMovieDetailsClickListener;
    private View btWatchTrailer;
    private View btPlayMovie;

    /**
     * Set by displayMediaDetails and null until then.
     */
    private Media mMediaData;

    public MovieDetailsView(Context context) {
        super(context);
        init();
    }

    public MovieDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovieDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MovieDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Every constructor runs this. findViewById returns null for an id the layout lacks, which is
     * why poster and banner are checked before use.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fox_movie_details_item_view, this, true);

        viewBanner = (MediaPosterView) findViewById(R.id.iv_media_banner);
        viewPoster = (MediaPosterView) findViewById(R.id.iv_media_poster);
        viewTextContent = (MovieTextContentView) findViewById(R.id.view_movie_text_content);
        btWatchTrailer = findViewById(R.id.bt_watch_trailer);
        btPlayMovie = findViewById(R.id.bt_play_movie);
    }

    @Override
    public void displayMediaDetails(Media media) {
        // Both images get the same first thumbnail; with no thumbnails this call leaves them
        // untouched.
        if (media.getThumbnails() != null && !media.getThumbnails().isEmpty()) {
            if (viewPoster != null)
                viewPoster.bind(media.getThumbnails().get(0).getUrl());
            if (viewBanner != null)
                viewBanner.bind(media.getThumbnails().get(0).getUrl());
        }

        // The layout must contain the text view, because it is used here without a null check.
        viewTextContent.bind(media);

        // The item is stored last, after binding, so the click handlers report the item now on
        // screen.
        mMediaData = media;
    }

    @Override
    public void displayError(Exception ex) {

    }

    /**
     * Both buttons must exist in the layout. Each call replaces the handlers on both buttons and
     * on one image.
     */
    public void setMovieDetailsClickListener(final MovieDetailsClickListener movieDetailsClickListener) {
        mMovieDetailsClickListener = movieDetailsClickListener;

        btPlayMovie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mMovieDetailsClickListener) {
                    mMovieDetailsClickListener.onPlayMovieClicked(mMediaData);
                }
            }
        });

        btWatchTrailer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mMovieDetailsClickListener) {
                    mMovieDetailsClickListener.onWatchTrailerClicked(mMediaData);
                }
            }
        });

        // The poster gets the click handler when it is present, and the banner only when the
        // poster is missing. Clicking the image does the same as the play button.
        if (viewPoster != null) {
            viewPoster.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != movieDetailsClickListener) {
                        mMovieDetailsClickListener.onPlayMovieClicked(mMediaData);
                    }
                }
            });
        }
        else {
            viewBanner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != movieDetailsClickListener) {
                        mMovieDetailsClickListener.onPlayMovieClicked(mMediaData);
                    }
                }
            });
        }
    }
}
