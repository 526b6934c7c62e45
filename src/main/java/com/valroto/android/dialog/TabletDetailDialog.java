/*
 * Fills the full-screen dialog frame with a tablet-sized detail panel for a movie and its trailer,
 * passed in through fragment arguments. Play and trailer taps go to the hosting DetailActivity.
 * The close button, outside touches and the back key all dismiss the dialog and finish that
 * activity. When the host is any other activity, the dialog still closes but no activity method is
 * called.
 */
package com.valroto.android.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valroto.android.R;
import com.valroto.android.activites.DetailActivity;
import com.valroto.android.customviews.DetailLabelView;
import com.valroto.android.model.MKMedia;
import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;

/**
 * Dialog used to display detail content on tablet.
 * Detail content is created and managed inside this class.
 * Activity will host this Dialog accordingly.
 */
public class TabletDetailDialog extends FullscreenDialogWithCloseBtn {

    private DetailActivity mHostedActivity;

    private static final String ARG_MOVIE = "arg_movie";
    private static final String ARG_TRAILER = "arg_trailer";

    /**
     * Get Dialog instance
     *
     * @param movie movie
     * @param trailer trailer
     * @return Dialog instance which binds on given movie & trailer
     */
    public static TabletDetailDialog getInstance(MKMedia movie, MKMedia trailer) {
        // The movie and trailer go into a Bundle so they survive the fragment being recreated from
        // saved state; either one may be null.
        TabletDetailDialog dialog = new TabletDetailDialog();
        Bundle arg = new Bundle();
        arg.putSerializable(ARG_MOVIE, movie);
        arg.putSerializable(ARG_TRAILER, trailer);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    protected int getDialogContentViewResource() {
        return R.layout.dialog_detail_content;
    }

    @Override
    protected void onFullscreenDialogInflated(View contentDialog) {
        // This runs from onInflate while the view is being created. The layout params are the ones
        // the ViewStub handed to the inflated view, overridden here with the tablet dimensions.
        ViewGroup.LayoutParams lp = contentDialog.getLayoutParams();
        lp.width = getResources().getDimensionPixelSize(R.dimen.detail_dialog_tablet_width);
        lp.height = getResources().getDimensionPixelSize(R.dimen.detail_dialog_tablet_height);
        contentDialog.setLayoutParams(lp);
    }


    @Override
    protected void proceedAfferCloseDialog() {
        if(mHostedActivity != null) {
            mHostedActivity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is read again on each view creation. Any activity other than DetailActivity
        // leaves it null, and every callback below checks for that.
        if( getActivity() instanceof  DetailActivity) {
            mHostedActivity = (DetailActivity ) getActivity();
        } else {
            mHostedActivity = null;
        }
        if (getArguments() != null) {
            MKMedia movie = (MKMedia) getArguments().getSerializable(ARG_MOVIE);
            MKMedia trailer = (MKMedia) getArguments().getSerializable(ARG_TRAILER);

            bind(movie, trailer);
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Acting only on ACTION_UP makes one back press close the dialog once; the
                // key-down returns false and is not consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getDialog().dismiss();
                    proceedAfferCloseDialog();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void bind(MKMedia movie, MKMedia trailer) {
        // With a null movie nothing is bound, and the content keeps its layout defaults.
        if (movie != null) {
            //bind movie
            View btnPlayMovie = getView().findViewById(R.id.tv_detail_dialog_btn_playmovie);
            View btnWatchTrailer = getView().findViewById(R.id.tv_detail_dialog_btn_watchtrailer);

            btnPlayMovie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHostedActivity != null) {
                        mHostedActivity.onPlayMovieClicked();
                    }
                }
            });

            // Without a trailer, the watch-trailer button is removed from the layout instead of
            // being left without a click handler.
            if (trailer != null) {
                btnWatchTrailer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHostedActivity != null) {
                            mHostedActivity.onWatchTrailerClicked();
                        }
                    }
                });
            } else {
                btnWatchTrailer.setVisibility(View.GONE);
            }

            ImageView ivThumb = (ImageView) getView().findViewById(R.id.iv_detail_dialog_thumb);
            MediaImageLoader imageLoader = MediaImageLoaderFactory.getImageLoader(getActivity());
            imageLoader.displayImage(movie.getThumbnailPortrait(), ivThumb, R.drawable.carousel_image_stub);

            DetailLabelView detailLabelView = (DetailLabelView) getView().findViewById(R.id.cv_detail_dialog_label_view);

            detailLabelView.bind(movie);
        }

    }
}
