/*
 * Runs the launch screen. It locks orientation by device type, and on each resume either shows a
 * connectivity alert or starts loading. Loading first fetches channel info, then fires four
 * requests whose callbacks share a counter; when the last one reports, it checks shutting-down
 * notices against the saved country code. A matching notice opens a dialog; otherwise the home
 * screen opens once a minimum display time has passed. Answering the dialog sets a flag, so any
 * later loading round goes straight to home.
 */
package com.valroto.android.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valroto.android.Constant;
import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.callback.OnRetryClickListener;
import com.valroto.android.dialog.ShuttingDownDialog;
import com.valroto.android.model.Channel;
import com.valroto.android.model.FoxCategory;
import com.valroto.android.model.FoxMedia;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.services.model.ShuttingDownInfo;
import com.valroto.android.utils.AlertUtils;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.LogUtils;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.imageloader.MediaImageLoaderFactory;
import com.garderio.media.common.util.StringUtils;
import com.garderio.media.common.util.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends Activity implements OnRetryClickListener {
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Number of callbacks the current loading round waits for, and how many have reported so far;
     * both are reset at the start of each round.
     */
    private int mNeedToDone;
    private int mDataLoaded;
    /**
     * Clock time at which the current round began, used to stretch the splash to a minimum
     * duration.
     */
    private long mStartingTime;
    private View mLoadingView;

    /**
     * Current notice dialog, kept so it can be dismissed before a new one is shown or when the
     * user answers it.
     */
    private Dialog shuttingDownDialog;

    /**
     * Should be {@code true} if app check shutting-down info and one of found
     * info doesn't block user from using app
     */
    private boolean skipShuttingDownDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FICTracker.getInstance().trackScreenView(FICTracker.kSplashScreen);

        if (UiUtils.isTablet(this)) {
            // this will lock the orientation to landscape, following the sensor
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // this will lock the orientation to portrait, following the sensor
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.activity_splash);

        ImageView background = (ImageView) findViewById(R.id.iv_splash);

        MediaImageLoaderFactory.getImageLoader(this).displayImage(R.drawable.splash, background);

        mLoadingView = findViewById(R.id.pb_splash_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Offline: the spinner is hidden and this activity is passed as the retry listener, so
        // retrying from the alert leads back to onStartOrRetry.
        if (!FoxApplication.isOnline()) {
            showLoading(false);
            AlertUtils.showInternetAlert(this, this);
        } else {
            showLoading(true);
            // Runs on every resume, including a return from the browser opened by the notice
            // dialog.
            onStartOrRetry();
        }
    }

    private void showLoading(boolean isShow) {
        if (mLoadingView != null) {
            if (isShow) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStartOrRetry() {
        // Channel info gates the rest: only a non-null result starts the parallel loads; otherwise
        // the error is logged, a generic message is shown and the splash closes.
        ServiceFactory.getFeedRequest().getChannelInfo(new FoxCallback<Channel>() {
            @Override
            public void onResult(Channel result, Exception e) {
                if (result != null) {
                    getCategoriesAndMedia();
                } else {
                    String errorMsg = (e != null ? e.getMessage() : "get channel info error");
                    LogUtils.logError(LOG_TAG, errorMsg);

                    Toast.makeText(SplashActivity.this, getString(R.string.general_error_message),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }, false);
    }

    private void getCategoriesAndMedia() {
        // Counters are set before any request is sent, because each callback increments them.
        mStartingTime = System.currentTimeMillis();
        // Must equal the number of requests started below, each of which calls
        // checkIfLoadingFinish once; any other value leaves the round unfinished or ends it early.
        mNeedToDone = 4;
        mDataLoaded = 0;

        ServiceFactory.getUserRequest().getCountryCode(new FoxCallback<String>() {
            @Override
            public void onResult(String response, Exception e) {
                // An empty or missing response is stored as an empty string rather than null.
                String countryCode = "";
                if (StringUtils.isNotEmpty(response)) {
                    countryCode = response;
                }

                LogUtils.logInfo(LOG_TAG, "country code: " + countryCode);
                UserDataHelper.saveCountryCode(countryCode);

                checkIfLoadingFinish();
            }
        });


        // get home categories
        ServiceFactory.getFeedRequest().getCategories(new FoxCallback<ArrayList<FoxCategory>>() {

            @Override
            public void onResult(ArrayList<FoxCategory> response, Exception e) {

                // Failures are only logged; the callback still counts toward completion, so one
                // failed request doesn't stall the splash.
                if(e != null) {
                    LogUtils.logError(LOG_TAG, "loadCategoires error: " + e.getMessage());
                }

                checkIfLoadingFinish();
            }
        }, false);


        ServiceFactory.getFeedRequest().getAllTrailer(new FoxCallback<ArrayList<FoxMedia>>() {
            @Override
            public void onResult(ArrayList<FoxMedia> response, Exception e) {
                if(e != null) {
                    LogUtils.logError(LOG_TAG, "getAllTrailer error: " + e.getMessage());
                }

                // The response is handed over even when the request reported an error.
                FoxApplication.loadTrailerData(response);

                checkIfLoadingFinish();
            }
        }, false);

        ServiceFactory.getUserRequest().getSettings(new FoxCallback<Boolean>() {
            @Override
            public void onResult(Boolean response, Exception e) {
                checkIfLoadingFinish();
            }
        });
    }

    /**
     * Called once per finished request; the equality test fires on exactly the fourth call, so
     * counts 1, 2 and 3 do nothing and 4 moves on.
     */
    private void checkIfLoadingFinish() {
        mDataLoaded++;

        if(mDataLoaded == mNeedToDone) {

            // Set once the user has answered a notice, so a reload round skips the check and the
            // dialog is not shown again.
            if (skipShuttingDownDialog) {
                gotoNextUI();
            } else {
                checkAppShuttingDownCondition();
            }
        }
    }

    private void checkAppShuttingDownCondition() {
        // The first notice whose countries include the saved code is shown and ends the search; no
        // match, or a failed request, opens the home screen.
        ServiceFactory.getUserRequest().getShuttingDownInfo(new FoxCallback<List<ShuttingDownInfo>>() {
            @Override
            public void onResult(List<ShuttingDownInfo> shuttingDownInfos, Exception e) {
                if (e == null) {
                    String currentCountry = UserDataHelper.getCountryCode();

                    for (ShuttingDownInfo info : shuttingDownInfos) {
                        if (info.containsCountry(currentCountry))  {
                            showShuttingDownInfoPopup(info);
                            return;
                        }
                    }

                    gotoNextUI();
                } else {
                    Log.e(LOG_TAG, "Check app shutting-down error: " + e.getMessage());
                    gotoNextUI();
                }
            }
        });
    }

    private void showShuttingDownInfoPopup(ShuttingDownInfo info) {
        // Dismissing first keeps at most one notice dialog on screen.
        dismissShuttingDownInfoDialogIfAny();
        shuttingDownDialog = new ShuttingDownDialog(this, info, new ShuttingDownDialog.OnShuttingDownDialogListener() {
            @Override
            public void proceedToUseApp() {
                dismissShuttingDownInfoDialogIfAny();
                skipShuttingDownDialog = true;
                gotoNextUI();
            }

            @Override
            public void openExternalWebView(String url) {
                dismissShuttingDownInfoDialogIfAny();
                // No navigation happens here: the browser opens, and when the user comes back
                // onResume reloads and, with the flag set, goes straight to home.
                skipShuttingDownDialog = true;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        shuttingDownDialog.show();
    }

    private void gotoNextUI() {

        // The delay is the minimum splash time minus the time spent since mStartingTime; for
        // example, with a duration of 3000 ms and 1200 ms elapsed, home opens 1800 ms later, and
        // if loading took longer the negative delay makes it run as soon as possible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay has finished the splash: home is not opened then.
                if (isFinishing()) return;

                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back on home
                // doesn't return here.
                finish();

            }
        }, Constant.SPLASH_DURATION - System.currentTimeMillis() + mStartingTime);

    }

    @Override
    public void onBackPressed() {
        // Back simply closes the splash, also during the delay before home opens.
        finish();
    }

    private void dismissShuttingDownInfoDialogIfAny() {
        // Guarded so it can be called when no dialog exists yet or it is already closed.
        if (shuttingDownDialog != null && shuttingDownDialog.isShowing()) {
            shuttingDownDialog.dismiss();
        }
    }
}
