/*
 * Extends the OAuth provider so that a sign-in page leading to a toolbox path is intercepted and
 * reported as an override instead of being loaded. Its web client first lets the parent client
 * handle the URL. Only unhandled URLs containing AUTH_OVERRIDE_TOOLBOX_URL raise
 * onAuthenticationOverride, on listeners that implement OnFspAuthenticationEventListener.
 */
package com.garderio.media.authkit.fox.providers;

import android.content.Context;
import android.webkit.WebView;

import com.garderio.media.authkit.fox.AuthKit;
import com.garderio.media.authkit.fox.utils.StringUtils;

/**
 * OAuth provider that can hand authentication over to a toolbox url
 */
public class FspOauthProvider extends OauthProvider {
    public static class Builder extends OauthProvider.Builder {
        /**
         * Returns an FspOauthProvider from the builder's createProvider hook.
         */
        @Override
        protected OauthProvider createProvider() {
            return new FspOauthProvider();
        }

        public Builder(Context context) {
            super(context);
        }
    }

    public class FspOauthWebViewClient extends OauthProvider.OauthWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            boolean shouldOverride = super.shouldOverrideUrlLoading(view, url);

            // The test is a substring match, so /toolbox anywhere in the URL, query included,
            // counts. Returning true keeps the WebView from loading the URL even when no listener
            // receives the override.
            if (!shouldOverride) {
                // super class did not handle the url, check for a toolbox override
                if (StringUtils.isNotEmpty(url) && url.contains(AUTH_OVERRIDE_TOOLBOX_URL)) {
                    notifyAuthenticationOverride(AUTH_OVERRIDE_TOOLBOX_URL);
                    shouldOverride = true;
                }
            }

            return  shouldOverride;
        }
    }

    public interface OnFspAuthenticationEventListener extends AuthKit.OnAuthenticationEventListener {
        void onAuthenticationOverride(String authOverrideTargetUrl);
    }

    public static final String AUTH_OVERRIDE_TOOLBOX_URL = "/toolbox";

    private void notifyAuthenticationOverride(String authOverrideTypeUrl) {
        // A listener that implements only OnAuthenticationEventListener gets nothing, so the
        // override is dropped silently.
        if (this.authenticationEventListener != null
                && this.authenticationEventListener instanceof OnFspAuthenticationEventListener) {
            ((OnFspAuthenticationEventListener) this.authenticationEventListener).onAuthenticationOverride(authOverrideTypeUrl);
        }
    }
}
