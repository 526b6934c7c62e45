package com.valroto.android.fragments;

import android.content.Intent;
import android.widget.EditText;

import com.valroto.android.R;
import com.valroto.android.activites.ParentalControlActivity;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Activate, deactivate and resend, in ParentalControlActivity. */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    private final Device mDevice = new Device();

    @Before
    public void setUp() throws Exception {
        FreshPrefs.use();
        StandIn.start();
    }

    /**
     * The stored values and the extra must agree: the screen opens already activated, with the PIN
     * 123456.
     */
    private void openActivated() {
        UserDataHelper.saveParentalControlEmail("parent@example.com");
        UserDataHelper.saveParentalControlPassword("123456");
        mDevice.start(new Intent(RuntimeEnvironment.getApplication(), ParentalControlActivity.class)
                .putExtra(ParentalControlActivity.EXTRA_IS_ACTIVATED, true));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void activateShowsTheEmptyEmailErrorThenStoresThePin() throws Exception {
        // A stored token marks the user as signed in. The sign-out test shows that the Settings
        // row is disabled without one.
        UserDataHelper.saveAuthN("oauth-signed-in");
        mDevice.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        mDevice.find("v_setting_parental_control").performClick();
        assertTrue(mDevice.runUntil(() -> mDevice.top() instanceof ParentalControlActivity, 2000));

        // Pressing activate with every field empty puts the missing-email error on the email
        // field.
        mDevice.find("bt_activate").performClick();
        assertEquals(text(R.string.error_signup_email_missing), ((EditText) mDevice.find("et_email")).getError().toString());

        mDevice.step("type:et_email=parent@example.com");
        mDevice.step("type:et_password=123456");
        mDevice.step("type:et_reenter_password=123456");
        mDevice.find("bt_activate").performClick();
        assertEquals("parent@example.com", UserDataHelper.getParentalControlEmail());
        assertEquals("123456", UserDataHelper.getParentalControlPassword());
        // After activation the screen switches to its deactivate form. The lookup below is the
        // check, and its result is unused.
        mDevice.run(100);
        mDevice.find("bt_deactivate");
    }

    @Test
    public void deactivateRefusesAWrongPinAndTakesTheRightOne() throws Exception {
        openActivated();
        mDevice.step("type:et_password=654321");
        mDevice.find("bt_deactivate").performClick();
        // A wrong PIN only shows a toast; the stored PIN stays as it was.
        assertEquals(text(R.string.parental_control_invalid_password), ShadowToast.getTextOfLatestToast());
        assertEquals("123456", UserDataHelper.getParentalControlPassword());

        mDevice.step("type:et_password=123456");
        mDevice.find("bt_deactivate").performClick();
        assertEquals(text(R.string.parental_control_deactivate_success), ShadowToast.getTextOfLatestToast());
        // A right PIN empties the stored PIN, and the screen goes back to its activate form.
        assertEquals("", UserDataHelper.getParentalControlPassword());
        mDevice.run(100);
        mDevice.find("bt_activate");
    }

    @Test
    public void resendShowsTheStandInsMessage() throws Exception {
        LoginFragmentTest.signIn(mDevice, "SG", "viewer@example.com", "secret1");
        openActivated();
        mDevice.find("bt_resend_password").performClick();
        assertTrue(mDevice.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals("The parental control password has been sent to parent@example.com.", ShadowToast.getTextOfLatestToast());

        // leaving before the reply comes
        mDevice.find("bt_resend_password").performClick();
        // Back is pressed right after the second request. A toast count still at one shows that
        // the late reply put nothing on screen.
        mDevice.step("back");
        mDevice.run(2000);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
