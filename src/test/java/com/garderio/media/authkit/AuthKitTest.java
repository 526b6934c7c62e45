/*
 * Checks two behaviours of the sign-in kit under Robolectric. The first is which page AuthKit
 * loads into the WebView when the toolbox provider is its only provider. The second is which token
 * the provider's WebViewClient reports from a redirect. The shared listener is a dynamic proxy
 * that records tokens and ignores every other callback.
 */
package com.garderio.media.authkit;

import android.app.Application;
import android.webkit.WebView;

import com.garderio.media.authkit.fox.AuthKit;
import com.garderio.media.authkit.fox.models.LoggedInUserInfo;
import com.garderio.media.authkit.fox.providers.FspToolboxProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in kit with the toolbox provider, as a caller sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthKitTest {
    private final WebView web = new WebView(RuntimeEnvironment.getApplication());
    private final List<String> tokens = new ArrayList<>();
    private final AuthKit.OnAuthenticationEventListener listener = (AuthKit.OnAuthenticationEventListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {AuthKit.OnAuthenticationEventListener.class}, (proxy, method, args) -> {
                // Only the success callback records anything: the token of its first argument, in
                // the order the callbacks arrive.
                if (method.getName().equals("onAuthenticationSuccess")) tokens.add(((LoggedInUserInfo) args[0]).getToken());
                return null;
            });

    @Test
    public void aKitWithOnlyTheToolboxAndAFixedCountryOpensTheToolboxPage() {
        FspToolboxProvider toolbox = new FspToolboxProvider();
        toolbox.setIsPhoneVersion(true);
        new AuthKit("https://api-production.example/", web, null, toolbox, "SG").prepareAuthenticationFlow("SG", listener);
        // The shadow's last loaded url shows that the kit loaded the bundled login page from the
        // app's assets.
        assertEquals("file:///android_asset/login.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theToolboxTokenEndsBeforeFurtherParameters() {
        new FspToolboxProvider().setupWebview(web, "SG", listener);
        // The redirect's query carries the token followed by a state parameter and a fragment, and
        // only the value before the next '&' may reach the listener.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://toolbox.example/done?toolbox_user_token=tkn&state=1#top");
        assertEquals("[tkn]", tokens.toString());
    }
}
