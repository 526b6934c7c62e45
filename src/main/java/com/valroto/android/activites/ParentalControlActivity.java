/*
 * Hosts one of two parental control fragments, chosen by a boolean extra. An unset flag shows the
 * activate screen, and true shows the deactivate screen. While resumed, it listens on the default
 * event bus, so a state change event swaps in the matching fragment.
 */
package com.valroto.android.activites;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.valroto.android.R;
import com.valroto.android.fragments.ActivateParentalControlFragment;
import com.valroto.android.fragments.BaseFragment;
import com.valroto.android.fragments.DeactivateParentalControlFragment;
import com.valroto.android.model.eventbus.ParentalControlStateChangedEvent;
import com.valroto.android.utils.FICTracker;
import com.garderio.media.common.util.UiUtils;

import de.greenrobot.event.EventBus;

public class ParentalControlActivity extends BaseActivity {


    // region == Life cycle ===============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FICTracker.getInstance().trackScreenView(FICTracker.kParentalControlScreen);
        super.onCreate(savedInstanceState);

        if (UiUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(R.layout.activity_parental_control);

        // A missing extra counts as false, so the activate screen is shown.
        boolean isActivated = getIntent().getBooleanExtra(EXTRA_IS_ACTIVATED, false);
        loadFragment(isActivated);
    }

    /**
     * Each call replaces the container's current fragment, so the initial load and later events
     * use the same path.
     */
    private void loadFragment(boolean isActivated) {
        BaseFragment screenFragment;

        if (!isActivated) {
            screenFragment = new ActivateParentalControlFragment();
        } else {
            screenFragment = new DeactivateParentalControlFragment();
        }

        getFragmentManager().beginTransaction().replace(R.id.parental_control_container, screenFragment).commit();

    }

    @Override
    protected void onResume() {
        // Registered only between onResume and onPause, so events posted while the screen is
        // paused do not reach it.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    // endregion == Life cycle ============================

    public void onEventMainThread(ParentalControlStateChangedEvent event) {
        // EventBus calls this on the main thread, where the fragment transaction in loadFragment
        // must run.
        loadFragment(event.isActivated);
    }

    // region == Constants ================================
    public static final String EXTRA_IS_ACTIVATED = "extra_is_activated";

}
