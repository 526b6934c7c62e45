/*
 * Shows one movie passed in as a serializable extra, and looks up its trailer through the
 * application. Tablets show a detail dialog in landscape; phones inflate a portrait layout with
 * play and trailer buttons. Playing a movie first checks the stored parental password for
 * restricted titles. Free movies then play directly, titles with a stored login play with
 * authentication, and others prompt for login. A successful login result comes back through
 * onActivityResult and starts playback. mMovie and mTrailer are set once in onCreate and read by
 * every callback.
 */
package com.valroto.android.activites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.customviews.DetailLabelView;
import com.valroto.android.customviews.TitleBar;
import com.valroto.android.dialog.ParentalControlDialog;
import com.valroto.android.dialog.TabletDetailDialog;
import com.valroto.android.fragments.LoginFragment;
import com.valroto.android.mediakit.DataConverter;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.model.MKMedia;
import com.valroto.android.oldplayer.PlayVideoActivity;
import com.valroto.android.utils.AlertUtils;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.LogUtils;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.imageloader.MediaImageLoader;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.util.StringUtils;
import com.garderio.media.common.util.UiUtils;

public class DetailActivity extends BaseActivity {

    private final String LOG_TAG     = getClass().getSimpleName();

    // region == Life cycle ===============================
    private TabletDetailDialog tabletDetailDialog;
    /**
     * Stays null when the launching intent lacks the extra; onCreate then skips all setup.
     */
    private MKMedia mMovie;
    /**
     * Null when the movie has no trailer. This hides the phone trailer button, and
     * onWatchTrailerClicked then only logs.
     */
    private MKMedia mTrailer;

    /**
     * The media is stored under EXTRA_MEDIA_DATA and read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent getLaunchedIntent(Context context, MKMedia media) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(EXTRA_MEDIA_DATA, media);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FICTracker.getInstance().trackScreenView(FICTracker.kMovieDetailScreen);

        mMovie = (MKMedia) getIntent().getSerializableExtra(EXTRA_MEDIA_DATA);
        // Without a movie, no content view is set and no tracking is sent.
        if (mMovie != null) {
            // The trailer is resolved by the movie's trailer id and converted to the same media
            // type as the movie. A failed lookup only logs.
            FoxMedia foxTrailer = FoxApplication.getTrailersByHouseId(mMovie.getTrailerId());
            if (foxTrailer == null) {
                LogUtils.logError(LOG_TAG, "this movie have no trailer");
            } else {
                mTrailer = DataConverter.getMKMedia(foxTrailer);
            }
            // The tablet path never calls setContentView; the dialog fragment carries the whole
            // detail UI.
            if (UiUtils.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setupForTablet();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                setupForPhone();
            }

            // Both tracking calls run after either layout path, once per creation.
            FICTracker.getInstance(this).trackViewMovieDetailWithTitle(mMovie.getTitle(), mMovie.getId(), mMovie.getCategory());
            FICTracker.getInstance(this).addWatchTrailer(mMovie.getTitle());
        }
    }

    // tablet setup
    private void setupForTablet() {
        // The trailer handed to the dialog may be null.
        tabletDetailDialog = TabletDetailDialog.getInstance(mMovie, mTrailer);
        tabletDetailDialog.show(getFragmentManager(), "detail_dialog_tablet");
    }

    // phone setup
    private void setupForPhone() {
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_phone_detail);

        TitleBar titleBar = (TitleBar)findViewById(R.id.revamp_detail_phone_title_bar);
        titleBar.setTitle(mMovie.getTitle());
        titleBar.showLeftButton(false);

        // The play button and the poster's play icon both lead to onPlayMovieClicked, so they
        // follow the same parental and login checks.
        View playMovieButton = findViewById(R.id.bt_play_movie);
        playMovieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayMovieClicked();
            }
        });

        View watchTrailerButton = findViewById(R.id.bt_watch_trailer);
        // The trailer button gets a listener only when a trailer exists; otherwise it is removed
        // from the layout with GONE.
        if (mTrailer != null) {
            watchTrailerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWatchTrailerClicked();
                }
            });
        } else {
            watchTrailerButton.setVisibility(View.GONE);
        }

        ImageView mediaPosterView = (ImageView) findViewById(R.id.iv_revamp_detail_phone_banner);
        MediaImageLoader mediaImageLoader = MediaImageLoaderFactory.getImageLoader(this);
        // The landscape thumbnail is used as the banner, with the carousel stub shown until it
        // loads.
        mediaImageLoader.displayImage(mMovie.getThumbnailLandscape(), mediaPosterView, R.drawable.carousel_image_stub);

        View playMovieIcon = findViewById(R.id.iv_detail_phone_play_icon);
        playMovieIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayMovieClicked();
            }
        });

        DetailLabelView labelView = (DetailLabelView) findViewById(R.id.cv_detail_phone_label_view);
        labelView.bind(mMovie);

    }

    // endregion == Life cycle ============================

    // region == UI Callbacks =============================

    public void onWatchTrailerClicked() {
        if (mTrailer == null) {
            LogUtils.logError(LOG_TAG, "trailer is null");
        } else {
            // The trailer object is changed in place to carry the movie's cast, description,
            // thumbnails and category, so the player shows the movie's details. Repeated clicks
            // rewrite the same values.
            mTrailer.setCasts(mMovie.getCasts());
            mTrailer.setLongDescription(mMovie.getDescription());
            mTrailer.setThumbnailPortrait(mMovie.getThumbnailPortrait());
            mTrailer.setThumbnailLandscape(mMovie.getThumbnailLandscape());

            mTrailer.setCategory(mMovie.getCategory());
            // The third argument is the same one gotoPlayMovieScreen passes as skipAuth. Trailers
            // therefore always start with it set to true, whatever the login state.
            Intent intent = PlayVideoActivity.getLaunchedIntent(this, mTrailer, true, true);
            startActivity(intent);
        }
    }

    public void onPlayMovieClicked() {
        if (mMovie == null) {
            LogUtils.logError(LOG_TAG, "media is null");
        } else {
            // A password is required only when one is stored and the movie is restricted. For
            // example, a stored PIN with an unrestricted movie goes straight to proceedPlayMovie.
            boolean hasParentalControl = StringUtils.isNotEmpty(UserDataHelper.getParentalControlPassword());
            if (hasParentalControl && mMovie.isRestricted()) {
                // parentcal control, require parental password
                checkParentalControl();
            } else {
                proceedPlayMovie();
            }
        }
    }

    private void checkParentalControl() {
        // A wrong PIN shows a toast and leaves the dialog open, so the user can try again. Only a
        // verified PIN dismisses it and continues to proceedPlayMovie.
        ParentalControlDialog dialog = new ParentalControlDialog(
                this, R.style.AppTheme_Dialog_Notitle,
                true, new ParentalControlDialog.OnPasswordSubmitListener() {
            @Override
            public void onPasswordSubmit(final Dialog pDialog, String pPin) {
                if (UserDataHelper.verifyParentalPassword(pPin)) {
                    pDialog.dismiss();
                    proceedPlayMovie();
                } else {
                    Toast.makeText(DetailActivity.this, R.string.parental_control_invalid_password, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Free movies launch with skipAuth true. Paid movies with a non-empty stored AuthN launch with
     * skipAuth false. Other paid movies record an authentication prompt and ask the user to log
     * in.
     */
    private void proceedPlayMovie() {
        if (mMovie.isFree()) {
            gotoPlayMovieScreen(true);
        } else {
            boolean hasLogin = StringUtils.isNotEmpty(UserDataHelper.getAuthN());
            if (hasLogin) {
                gotoPlayMovieScreen(false);
            } else {
                FICTracker.getInstance().trackPromptAuthenticationOnMediaClicked(mMovie, "");
                gotoLoginScreen();
            }
        }
    }

    /**
     * Only the positive button starts LoginActivity for a result; every button dismisses the
     * alert, and so does cancelling.
     */
    private void gotoLoginScreen() {
        // should show dialog to login first
        AlertUtils.showRequireLoginAlert(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = LoginActivity.getLaunchedIntent(DetailActivity.this, LoginFragment.TYPE_LOGIN);
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                        }
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The fourth argument is false here, and true on the trailer path.
     */
    private void gotoPlayMovieScreen(boolean skipAuth) {
        Intent intent = PlayVideoActivity.getLaunchedIntent(this, mMovie, skipAuth, false);
        startActivity(intent);
    }

    // endregion == UI Callbacks =============================

    // region == Helpers ==================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login with REQUEST_CODE_LOGIN resumes playback, with skipAuth false.
        // The parental check is not repeated because it already passed before the login prompt. A
        // cancelled login does nothing.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            gotoPlayMovieScreen(false);
        }
    }

    // endregion == Helpers ================================

    private static final String EXTRA_MEDIA_DATA = "EXTRA_MEDIA_DATA";

}
