/*
 * Settings screen. It sets up the title bar and places a SettingsFragment in its list container
 * under SETTING_LIST_FRAGMENT_TAG. finish plays a slide-down exit that pairs with HomeActivity's
 * slide-up entry. It also holds the fragment tags that other screens use.
 */
package com.valroto.android.activites;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.valroto.android.R;
import com.valroto.android.customviews.TitleBar;
import com.valroto.android.fragments.SettingsFragment;
import com.valroto.android.utils.FICTracker;
import com.garderio.media.common.util.UiUtils;

public class SettingsActivity extends BaseActivity {

    // region == Life cycle ===============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking runs after super.onCreate here; ParentalControlActivity tracks before it.
        FICTracker.getInstance().trackScreenView(FICTracker.kSettingsScreen);
        if(UiUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(R.layout.activity_settings);

        TitleBar titleBar = (TitleBar)findViewById(R.id.cv_setting_title_bar);
        titleBar.showLeftButton(false);
        titleBar.setTitle(getString(R.string.settings_text));


        // Each creation puts a new SettingsFragment into the list container.
        getFragmentManager().beginTransaction().replace(R.id.setting_list_container, new SettingsFragment(), SETTING_LIST_FRAGMENT_TAG).commit();
    }

    @Override
    public void finish() {
        super.finish();

        // This runs right after super.finish, so the hold and slide-down animations apply to this
        // screen's closing transition.
        overridePendingTransition(R.anim.hold, R.anim.slide_in_top_down);
    }
    // endregion == Life cycle ============================

    // region == Constants ================================
    public final static String PARENTAL_CONTROL_FRAGMENT_TAG = "parental_control_fragment_tag";
    public final static String SETTING_LIST_FRAGMENT_TAG = "setting_list_fragment_tag";
    /**
     * LoginActivity also uses this tag for its LoginFragment.
     */
    public final static String WEBVIEW_FRAGMENT_TAG = "webview_fragment_tag";
    // endregion == Constants ============================
}
