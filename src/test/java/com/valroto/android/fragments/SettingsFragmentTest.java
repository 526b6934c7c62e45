package com.valroto.android.fragments;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.activites.HomeActivity;
import com.valroto.android.activites.LoginActivity;
import com.valroto.android.activites.SettingsActivity;
import com.valroto.android.testing.Device;
import com.valroto.android.testing.StandIn;
import com.valroto.android.utils.FreshPrefs;
import com.valroto.android.utils.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's languages and pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Device mDevice = new Device();

    @Before
    public void setUp() throws Exception {
        FreshPrefs.use();
        StandIn.start();
        mDevice.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    private ListView shownList() {
        return ((AlertDialog) mDevice.topDialog()).getListView();
    }

    @Test
    public void subtitleAndAppLanguageAreStoredAndApplied() throws Exception {
        mDevice.find("v_setting_default_subtitle").performClick();
        // With fresh preferences the subtitle picker has position 2, None, checked. Clicking
        // position 1 stores zh.
        assertEquals(2, shownList().getCheckedItemPosition());
        assertEquals("None", shownList().getAdapter().getItem(2));
        // No row view is passed; the click gives only position 1 and id 1.
        shownList().performItemClick(null, 1, 1);
        assertEquals("zh", UserDataHelper.getSubtitleLanguage());

        mDevice.find("v_setting_app_language").performClick();
        assertEquals(0, shownList().getCheckedItemPosition());
        shownList().performItemClick(null, 1, 1);
        assertEquals("zh", UserDataHelper.getAppLanguage());
        // Changing the app language brings Home back to the top, and its configuration then
        // carries the zh locale.
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity, 20000));
        assertEquals("zh", mDevice.top().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void aSettingsPageLoadsTheStoredUrl() throws Exception {
        // The link is saved after Settings has opened, so the row must read it when it is clicked.
        UserDataHelper.saveTermAndConditions("https://pages.example/terms.html");
        mDevice.find("v_setting_term").performClick();
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof LoginActivity, 2000));
        assertEquals("https://pages.example/terms.html", shadowOf((WebView) mDevice.find("login_webview")).getLastLoadedUrl());
        // On a phone the page opens in a LoginActivity that reuses the login WebView, under the
        // row's title.
        assertEquals("Terms & Conditions", ((TextView) mDevice.find("tv_detail_title")).getText().toString());
    }

    /**
     * The tablet qualifiers give Settings a two-pane layout, so the page loads in the detail
     * container and Settings stays on top.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void onATabletThePageOpensInTheRightHandPanel() throws Exception {
        UserDataHelper.sevePrivacyPolicy("https://pages.example/privacy.html");
        mDevice.find("v_setting_privacy").performClick();
        mDevice.run(100);
        assertTrue(mDevice.top() instanceof SettingsActivity);
        WebView web = (WebView) mDevice.find("setting_detail_container").findViewById(R.id.login_webview);
        assertEquals("https://pages.example/privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}
