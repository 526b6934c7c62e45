/*
 * Base activity for every screen in the package. Each time a screen resumes, it warns when the
 * device is offline and then applies the stored app language. When a screen is destroyed, it
 * flushes the tracker. It also holds the request code that DetailActivity uses to start login for
 * a result.
 */
package com.valroto.android.activites;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.valroto.android.FoxApplication;
import com.valroto.android.utils.AlertUtils;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.util.StringUtils;

import java.util.Locale;

public class BaseActivity extends Activity {

    // region == Life cycle ===============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // region 3. on resume ---------------------------------
    @Override
    protected void onResume() {
        // The offline alert does not stop the resume, so the language is still applied while
        // offline.
        super.onResume();
        // check network connection
        if (!FoxApplication.isOnline()) {
            AlertUtils.showInternetAlert(this, null);
        }
        setAppLanguage();
    }

    /**
     * Runs on every resume, so a language changed on another screen takes effect when this screen
     * comes back to the foreground. Views already inflated keep their text; only later resource
     * lookups use the new locale.
     */
    private void setAppLanguage() {
        String savedLanguage = UserDataHelper.getAppLanguage();
        // When the helper does not report a non-empty saved language, "en" is stored. Later reads,
        // such as HomeActivity's tracker setup, then get a value.
        if (!StringUtils.isNotEmpty(savedLanguage)) {
            savedLanguage = "en";
            UserDataHelper.saveAppLanguage(savedLanguage);
        }

        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(savedLanguage.toLowerCase());
        res.updateConfiguration(conf, null);
    }
    // endregion 3. on resume ------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every subclass flushes the tracker in onDestroy, so events queued on a screen are sent
        // as it closes.
        FICTracker.getInstance(this).flush();
    }

    // endregion == Life cycle ============================

    // region == Constants ================================
    public final static int REQUEST_CODE_LOGIN = 1;
    // endregion == Constants ============================

}
