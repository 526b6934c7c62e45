package com.valroto.android.activites;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.testing.Device;
import com.valroto.android.testing.StandIn;
import com.valroto.android.utils.FreshPrefs;
import com.valroto.android.utils.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app from its launcher against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Device mDevice = new Device();

    @Before
    public void setUp() throws Exception {
        FreshPrefs.use();
        StandIn.start();
        // SG is the default country for these tests; the notice test sets MY again before its own
        // launch.
        StandIn.setCountry("SG");
    }

    @Test
    public void startStoresTheStandInDataAndOpensHomeAfterTwoSeconds() throws Exception {
        // Wall-clock time is taken before the launch, so the elapsed time shows Home did not open
        // before two seconds had passed.
        long start = System.currentTimeMillis();
        mDevice.launch(0);
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity, 20000));
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // No dialog is expected because SG does not get the closing notice.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("SG", UserDataHelper.getCountryCode());
        assertEquals("https://pages.example/terms.html", UserDataHelper.getTermAndConditions());
        assertEquals("https://pages.example/privacy.html", UserDataHelper.getPrivacyPolicy());
        assertEquals("https://pages.example/help.html", UserDataHelper.getHelpURL());
        assertEquals("https://pages.example/feedback.html", UserDataHelper.getFeedbackURL());
        // Finding a trailer by house id shows that the splash also loaded the trailer list into
        // the application.
        assertEquals("Harbour Lights - Trailer", FoxApplication.getTrailersByHouseId("T101").getTitle());
    }

    @Test
    public void backDuringTheDelayLeavesWithoutOpeningHome() throws Exception {
        // Back is pressed while the splash is still waiting. Running past its delay must leave
        // nothing on top, meaning the splash closed and Home was never started.
        mDevice.launch(1000);
        mDevice.step("back");
        mDevice.run(2500);
        assertNull(mDevice.top());
    }

    @Test
    public void noticeShowsForAListedCountryAndItsLinkLeadsHome() throws Exception {
        StandIn.setCountry("MY");
        mDevice.launch(0);
        assertTrue(mDevice.runUntil(() -> mDevice.topDialog() != null, 20000));
        assertEquals("This service is closing", ((TextView) mDevice.find("tv_title")).getText().toString());
        TextView button = (TextView) mDevice.find("tv_submit_button");
        assertEquals("Get the new app", button.getText().toString());
        // With the notice open, running past the splash delay must not move on; only the notice's
        // button leads to Home.
        mDevice.run(2500);
        assertTrue(mDevice.top() instanceof SplashActivity);

        button.performClick();
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity, 20000));
        // outside records links sent out of the app. Exactly one is expected, to the new-app page,
        // and startsWith allows for anything appended to it.
        assertEquals(1, mDevice.outside().size());
        assertTrue(mDevice.outside().get(0).startsWith("https://pages.example/new-app.html"));
    }

    @Test
    public void retryAfterTheConnectionReturnsReachesHome() throws Exception {
        // The active network is saved and then cleared, so the splash finds no connection and
        // shows its error dialog with a retry button in place of the progress bar.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        mDevice.launch(500);
        assertEquals(View.GONE, mDevice.find("pb_splash_loading").getVisibility());
        TextView retry = (TextView) mDevice.find("button2");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_dialog_button), retry.getText().toString());

        // Restoring the saved network before the click is what lets the second attempt reach Home.
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        retry.performClick();
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof HomeActivity, 20000));
    }
}
