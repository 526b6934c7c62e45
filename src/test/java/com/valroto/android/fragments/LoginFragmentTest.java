package com.valroto.android.fragments;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.garderio.media.authkit.fox.AuthKit;
import com.valroto.android.R;
import com.valroto.android.activites.LoginActivity;
import com.valroto.android.activites.SettingsActivity;
import com.valroto.android.services.ServiceConfig;
import com.valroto.android.testing.Device;
import com.valroto.android.testing.StandIn;
import com.valroto.android.utils.FreshPrefs;
import com.valroto.android.utils.UserDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through both providers against the stand-in, and sign-out in Settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /** The sign-in page the app's WebView was told to load in the last {@link #signIn}. */
    static String sPage;

    private final Device mDevice = new Device();

    @Before
    public void setUp() throws Exception {
        FreshPrefs.use();
        StandIn.start();
    }

    /** Opens the sign-in screen with the country the splash would have stored and signs in as the browser. */
    static LoginActivity signIn(final Device device, String country, String user, String password) throws Exception {
        // The country is stored first because no splash runs here, and the tests show that the
        // login page and token type follow it.
        UserDataHelper.saveCountryCode(country);
        device.start(LoginActivity.getLaunchedIntent(RuntimeEnvironment.getApplication(), LoginFragment.TYPE_LOGIN));
        final LoginActivity login = (LoginActivity) device.top();
        final WebView web = (WebView) login.findViewById(R.id.login_webview);
        assertTrue(device.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 20000));
        sPage = shadowOf(web).getLastLoadedUrl();
        StandIn.signIn(web, user, password);
        // Either outcome ends the wait: a finishing activity after success, or a dialog after a
        // refusal or error. The caller tells which one happened.
        assertTrue(device.runUntil(() -> login.isFinishing() || device.topDialog() != null, 20000));
        return login;
    }

    @Test
    public void oauthSignInStoresTheTokenAndUser() throws Exception {
        LoginActivity login = signIn(mDevice, "SG", "viewer@example.com", "secret1");
        assertTrue(sPage.startsWith("https://api-production.example/providers?"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserDataHelper.getAuthN().startsWith("oauth-"));
        assertEquals(AuthKit.OAUTH_TYPE, UserDataHelper.getAuthType());
        // The trailing ampersand makes this match the whole device_id value and not just a prefix
        // of a longer one.
        assertTrue(sPage.contains("device_id=" + UserDataHelper.getUserId() + "&"));
        assertEquals("StarHub", UserDataHelper.getUserAffiliates());
    }

    @Test
    public void toolboxSignInStoresTheTokenAndAffiliate() throws Exception {
        LoginActivity login = signIn(mDevice, "HK", "hk.viewer@example.com", "secret2");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserDataHelper.getAuthN().startsWith("authn-"));
        assertEquals(AuthKit.TOOLBOX_TYPE, UserDataHelper.getAuthType());
        assertEquals("271", UserDataHelper.getUserId());
        assertEquals("sta", UserDataHelper.getUserAffiliates());
    }

    @Test
    public void toolboxReplyWithoutUserInfoShowsTheFailure() throws Exception {
        UserDataHelper.saveCountryCode("HK");
        mDevice.start(LoginActivity.getLaunchedIntent(RuntimeEnvironment.getApplication(), LoginFragment.TYPE_LOGIN));
        final WebView web = (WebView) mDevice.find("login_webview");
        assertTrue(mDevice.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 20000));
        // This reply is built by hand: a JSON body with only a Message and no user info,
        // Base64-encoded without line breaks so that it fits in one URL parameter.
        String reply = Base64.encodeToString("{\"Message\":\"Not entitled\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ServiceConfig.CALLBACK_URL + "?response=" + reply);
        assertEquals("Toolbox response has no user info", ((TextView) mDevice.topDialog().findViewById(android.R.id.message)).getText().toString());
        // A rejected reply stores no token.
        assertNull(UserDataHelper.getAuthN());
    }

    @Test
    public void refusedSignInShowsItsMessage() throws Exception {
        LoginActivity login = signIn(mDevice, "SG", "viewer@example.com", "wrong");
        assertEquals("Wrong email or password", ((TextView) mDevice.topDialog().findViewById(android.R.id.message)).getText().toString());
        mDevice.find("button2").performClick();
        assertTrue(mDevice.runUntil(login::isFinishing, 2000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertNull(UserDataHelper.getAuthN());
    }

    @Test
    public void signOutClearsTheTokenAndParentalControl() throws Exception {
        signIn(mDevice, "SG", "viewer@example.com", "secret1");
        // Parental control is stored directly so the test can check that sign-out clears it.
        UserDataHelper.saveParentalControlEmail("parent@example.com");
        UserDataHelper.saveParentalControlPassword("123456");
        mDevice.start(new android.content.Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        TextView login = (TextView) mDevice.find("tv_setting_login");
        assertEquals("Logout", login.getText().toString());
        assertTrue(mDevice.find("v_setting_parental_control").isEnabled());

        login.performClick();
        assertEquals("Login", login.getText().toString());
        assertNull(UserDataHelper.getAuthN());
        // After sign-out the PIN is an empty string rather than null, and the parental control row
        // is disabled.
        assertEquals("", UserDataHelper.getParentalControlPassword());
        assertFalse(mDevice.find("v_setting_parental_control").isEnabled());
    }
}
