/*
 * Login screen that hosts a LoginFragment. It passes the fragment the whole set of extras,
 * including the page type that getLaunchedIntent stores under EXTRA_TYPE. DetailActivity starts it
 * for a result with REQUEST_CODE_LOGIN.
 */
package com.valroto.android.activites;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.valroto.android.R;
import com.valroto.android.fragments.LoginFragment;
import com.garderio.media.common.util.UiUtils;

public class LoginActivity extends BaseActivity {

    // region == Life cycle ===============================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation follows the same tablet-landscape and phone-portrait rule as the other
        // screens.
        if (UiUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.activity_login);

        // The whole extras bundle goes to the fragment, including the page type from
        // getLaunchedIntent.
        Bundle data = getIntent().getExtras();
        LoginFragment fragment = LoginFragment.getInstance(data);

        // The fragment is placed under the tag defined in SettingsActivity. Each onCreate replaces
        // whatever fragment sits in the container.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.login_fragment_container, fragment, SettingsActivity.WEBVIEW_FRAGMENT_TAG)
                .commit();
    }

    // endregion == Life cycle ============================


    // region == Helper ===================================

    public static Intent getLaunchedIntent(Context context, int type) {
        // The type is wrapped in a Bundle under EXTRA_TYPE and merged into the intent's extras,
        // which onCreate hands on to the fragment.
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle data = new Bundle();
        data.putInt(EXTRA_TYPE, type);
        intent.putExtras(data);
        return intent;
    }

    // endregion == Helper ================================

    private static final String EXTRA_TYPE    = "extra_type";

}
