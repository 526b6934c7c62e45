/*
 * Hosts a WebView that either runs the login flow or shows one of several info pages, chosen by an
 * int type in the fragment arguments. For the login type, setupAuthKit hands the WebView to
 * AuthKit with OAuth and toolbox configs. AuthKit's listener callbacks drive the progress bar,
 * save the token, auth type, user id and affiliate, report to FICTracker, post a
 * LoginLogoutStateChangedEvent and finish the activity with a result. The other types load a URL
 * stored in UserDataHelper through a shared WebViewClient that toggles the same progress bar.
 */
package com.valroto.android.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valroto.android.R;
import com.valroto.android.activites.LoginActivity;
import com.valroto.android.customviews.TitleBar;
import com.valroto.android.model.eventbus.LoginLogoutStateChangedEvent;
import com.valroto.android.services.ServiceConfig;
import com.valroto.android.utils.AlertUtils;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.FMPSCMAuthToolboxProvider;
import com.valroto.android.utils.LogUtils;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.authkit.fox.AuthKit;
import com.garderio.media.authkit.fox.exceptions.AuthenticationFailedException;
import com.garderio.media.authkit.fox.models.LoggedInUserInfo;
import com.garderio.media.authkit.fox.providers.OauthProvider;
import com.garderio.media.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    /**
     * Hides the inherited LOG_TAG with the same value, the runtime simple class name, so logging
     * here reads the same either way.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Values for EXTRA_TYPE, which onCreateView switches on. A value outside 1 to 5 matches no
     * case and leaves the WebView empty.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_TERMS_CONDITIONS = 2;
    public static final int TYPE_PRIVACY_POLICY = 3;
    public static final int TYPE_HELP = 4;
    public static final int TYPE_FEEDBACK = 5;


    /**
     * Argument key that onCreateView reads with an Integer cast, so any Bundle given to
     * getInstance(Bundle) must carry an int under it.
     */
    public static final String EXTRA_TYPE = "extra_type";
    private WebView mLoginView;
    private View mProgressBar;
    /**
     * Created only for TYPE_LOGIN and held in a field for as long as the fragment lives while the
     * flow runs.
     */
    private AuthKit authKit;

    /**
     * Takes the caller's Bundle as it is; unlike getInstance(int), it does not add EXTRA_TYPE
     * itself.
     */
    public static LoginFragment getInstance(Bundle bundle){
        LoginFragment f = new LoginFragment();
        f.setArguments(bundle);
        return f;
    }

    public static LoginFragment getInstance(int type){
        LoginFragment f = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views below come from this inflated layout. mLoginView and mProgressBar must be set
        // here before any loader or callback touches them.
        View v = inflater.inflate(R.layout.fragment_login, null);
        mLoginView = (WebView) v.findViewById(R.id.login_webview);
        mProgressBar = v.findViewById(R.id.progressBar);
        View navigationBar = v.findViewById(R.id.ll_webview_navigation_bar);
        TitleBar titleBar = (TitleBar) v.findViewById(R.id.cv_login_webview_titlebar);
        titleBar.showLeftButton(false);
        // The title bar starts hidden. Only the info page types show it again, and only when the
        // host activity is a LoginActivity, so the login page never shows it.
        titleBar.setVisibility(View.GONE);

        View btBack = v.findViewById(R.id.iv_bt_webview_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWebviewBackClicked();
            }
        });

        View btForward = v.findViewById(R.id.iv_bt_webview_forward);
        btForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWebviewForwardClicked();
            }
        });

        // Unboxing throws if the arguments or the key are missing. TYPE_LOGIN and TYPE_HELP show
        // the back/forward bar; the other pages hide it.
        int type = (Integer) getArguments().get(EXTRA_TYPE);
        switch (type){
            case TYPE_LOGIN:
                navigationBar.setVisibility(View.VISIBLE);
                // Login hands the WebView to AuthKit instead of loading a URL here.
                setupAuthKit();
                FICTracker.getInstance().trackSelectItemOnSettingsMenu(FICTracker.kLogin);
                break;
            case TYPE_TERMS_CONDITIONS:
                navigationBar.setVisibility(View.GONE);
                if(getActivity() instanceof LoginActivity){
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setTitle(getString(R.string.settings_terms_and_conditions));
                }
                loadTermAndConditions();
                break;
            case TYPE_PRIVACY_POLICY:
                navigationBar.setVisibility(View.GONE);
                if(getActivity() instanceof LoginActivity){
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setTitle(getString(R.string.settings_privacy_policy));
                }
                loadPrivacyPolicy();
                break;

            case TYPE_HELP:
                navigationBar.setVisibility(View.VISIBLE);
                if(getActivity() instanceof LoginActivity){
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setTitle(getString(R.string.settings_help));
                }
                loadHelp();
                break;
            case TYPE_FEEDBACK:
                navigationBar.setVisibility(View.GONE);
                if(getActivity() instanceof LoginActivity){
                    titleBar.setVisibility(View.VISIBLE);
                    titleBar.setTitle(getString(R.string.settings_feedback));
                }
                loadFeedback();
                break;
        }
        return v;
    }

    /**
     * Both history buttons do nothing when the WebView has no entry in that direction.
     */
    private void onWebviewBackClicked(){
        if(mLoginView!=null&&mLoginView.canGoBack()){
            mLoginView.goBack();
        }
    }

    private void onWebviewForwardClicked(){
        if(mLoginView!=null&&mLoginView.canGoForward()){
            mLoginView.goForward();
        }
    }

    /**
     * Shared by all info pages. The bar appears when the page navigates to a new URL and hides
     * when the page finishes or fails, so a failed load does not leave it showing. Returning the
     * super result lets the WebView load the URL itself.
     */
    private WebViewClient loadInfoWebviewCLient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            showProgressBar(true);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showProgressBar(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showProgressBar(false);
        }
    };

    /**
     * Builds the OAuth config from the service endpoint, with the provider page at the endpoint
     * plus "providers". Builds the toolbox config with the login and callback URLs and "response"
     * as the key to read, then starts the flow for the stored country code. oauthConfig and
     * toolboxConfig are final because the success callback later reads the custom device id and
     * the toolbox response from them.
     */
    private void setupAuthKit(){
        String endPoint = ServiceConfig.getEndpoint();
        String countryApiUrl = ServiceConfig.getBaseUrl();
        String currentCountryCode = UserDataHelper.getCountryCode();
        final String appCode = getString(R.string.oauth_login_app_code);
        final OauthProvider oauthConfig = new OauthProvider.Builder(getActivity()).setApiUrl(endPoint).
                setApiVersion(ServiceConfig.getApiVersion()).setWebviewUrl(endPoint + "providers").
                setChannelName(getString(R.string.oauth_login_channel)).setAppCode(appCode).build();
        final FMPSCMAuthToolboxProvider toolboxConfig = new FMPSCMAuthToolboxProvider();
        toolboxConfig.setToolboxUrl(ServiceConfig.LOGIN_URL);
        toolboxConfig.setSuccessCallback(ServiceConfig.CALLBACK_URL);
        toolboxConfig.setResponseKey("response");
        FICTracker.getInstance().trackScreenView(FICTracker.kLoginScreen);
        authKit = new AuthKit(countryApiUrl,appCode,mLoginView,oauthConfig,toolboxConfig,null);
        // Every callback first checks getActivity() because it may fire after the fragment is
        // detached. Each callback that ends the flow sets a result and finishes the activity.
        authKit.prepareAuthenticationFlow(currentCountryCode, new AuthKit.OnAuthenticationEventListener() {
            @Override
            public void onAuthenticationSetupFailed(Exception exception) {
                // setup failed: exit authentication
                if(getActivity()!=null) {
                    // A setup failure ends the screen with RESULT_CANCELED and shows no message.
                    LogUtils.logError(LOG_TAG,"onAuthenticationSetupFailed: "+exception.getMessage());
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            }

            @Override
            public void onLoading() {
                //show loading indicator
                if(getActivity()!=null) {
                    // The loading callbacks post to the UI thread, since view visibility must
                    // change there and these callbacks may arrive on another thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressBar(true);
                        }
                    });
                }
            }

            @Override
            public void onLoadingFinished() {
                //hide loading indicator
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressBar(false);
                        }
                    });
                }
            }

            /**
             *
             * @param loggedInUserInfo info of the logged in user, holding the token
             * @param authTypeValue indicates whether the auth is successful via FMPS or CMAuthToolbox
             */
            @Override
            public void onAuthenticationSuccess(LoggedInUserInfo loggedInUserInfo, @AuthKit.AuthType int authTypeValue) {
                //save the auth info and track the login
                if(getActivity()!=null) {
                    String authNValue = null;
                    if(loggedInUserInfo!=null) {
                        authNValue = loggedInUserInfo.getToken();
                    }
                    LogUtils.logInfo(LOG_TAG, "On authentication success");

                    // A null user info or an empty token counts as a failed login: the else branch
                    // stores an empty token and AuthKit.UNSPECIFIED and returns RESULT_CANCELED.
                    if(authNValue!=null&&!authNValue.isEmpty()){
                        FICTracker tracker = FICTracker.getInstance(getActivity());
                        UserDataHelper.saveAuthN(authNValue);
                        UserDataHelper.saveAuthType(authTypeValue);
                        // The result is set before the branch-specific saving; the activity
                        // finishes only after the event below is posted.
                        getActivity().setResult(Activity.RESULT_OK);

                        // logged in via CMAuthToolbox
                        if (authTypeValue == AuthKit.TOOLBOX_TYPE) {

                            // The toolbox branch takes user data from the response captured by
                            // toolboxConfig, not from loggedInUserInfo. If no response was
                            // captured, only the token and type are saved.
                            FMPSCMAuthToolboxProvider.ToolboxResponse cmAuthToolboxResult = toolboxConfig.getResponseSuccess();
                            if(cmAuthToolboxResult != null) {
                                FMPSCMAuthToolboxProvider.ToolboxResponse.UserInfo userInfo = cmAuthToolboxResult.getUserInfo();

                                String userId = userInfo.getSubscriberId();
                                String affiliate = userInfo.getMso();
                                String countryCode = userInfo.getCountryCode();

                                //subscriber "271" with mso "sta" is tracked under the "fox" affiliate
                                if (userId.equals("271") && affiliate.equals("sta")) {
                                    affiliate = "fox";
                                }
                                // The raw mso is saved, while the remapped affiliate is only
                                // tracked. With subscriber "271" and mso "sta", "sta" is stored,
                                // and trackUserLoginSuccessfully and trackAffiliateName receive
                                // "fox".
                                UserDataHelper.saveUserId(userInfo.getSubscriberId());
                                UserDataHelper.saveUserAffiliates(userInfo.getMso());
                                tracker.trackUserLoginSuccessfully(userId, affiliate,true);
                                // A failure while building or sending the properties is printed
                                // and skipped, so affiliate tracking, the alias and finishing
                                // still happen.
                                try {
                                    JSONObject props = new JSONObject();
                                    props.put("name", userId);
                                    props.put("User Id", userId);
                                    props.put("Country Code", countryCode);
                                    tracker.setUserProperties(props);
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                tracker.trackAffiliateName(affiliate);
                                tracker.trackAuthenticatedUser(true);
                                tracker.createUserAlias(userInfo.getSubscriberId());
                            }
                        } else {
                            // The OAuth branch uses the provider's custom device id as the user id
                            // and the affiliate name from loggedInUserInfo.
                            String userId = oauthConfig.getCustomDeviceId();
                            String affiliate = loggedInUserInfo.getAffiliateName();
                            tracker.trackUserLoginSuccessfully(userId, affiliate, false);

                            tracker.trackAuthenticatedUser(true);
                            tracker.trackAffiliateName(loggedInUserInfo.getAffiliateName());
                            UserDataHelper.saveUserId(oauthConfig.getCustomDeviceId());
                            UserDataHelper.saveUserAffiliates(loggedInUserInfo.getAffiliateName());
                        }
                    }else{
                        UserDataHelper.saveAuthN("");
                        UserDataHelper.saveAuthType(AuthKit.UNSPECIFIED);
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }
                    // Posted for both token outcomes, just before finishing, so listeners refresh
                    // login state whether or not a token was saved.
                    EventBus.getDefault().post(new LoginLogoutStateChangedEvent(true,false,LOG_TAG));
                    getActivity().finish();
                }
            }

            @Override
            public void onAuthenticationFailed(Exception exception) {
                //inform user with error message, back to previous screen
                if(getActivity()!=null) {
                    String msg = null;
                    // Only an AuthenticationFailedException supplies a message; any other
                    // exception leaves msg null and closes the screen at once.
                    if(exception instanceof AuthenticationFailedException){
                        msg = ((AuthenticationFailedException) exception).getErrorMessage();
                    }
                    LogUtils.logError(LOG_TAG,"onAuthenticationFailed: "+msg);
                    if(StringUtils.isNotEmpty(msg)){
                        // With a message, the activity stays open until the popup button is
                        // pressed, then finishes with RESULT_CANCELED.
                        AlertUtils.showInformPopup(getActivity(), null, msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().setResult(Activity.RESULT_CANCELED);
                                getActivity().finish();
                            }
                        });
                    }else{
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }

                }
            }
        });
    }

    /**
     * Each info loader does nothing when its stored URL is empty: no client is set, nothing is
     * loaded and no screen view is tracked, which leaves a blank WebView.
     */
    private void loadPrivacyPolicy(){
        String privacyPolicy = UserDataHelper.getPrivacyPolicy();
        if(StringUtils.isNotEmpty(privacyPolicy)) {
            mLoginView.setWebViewClient(loadInfoWebviewCLient);
            mLoginView.loadUrl(privacyPolicy);
             //track
            FICTracker.getInstance().trackScreenView("Privacy Policy Screen");
        }
    }

    private void loadTermAndConditions(){
        String termAndCondition = UserDataHelper.getTermAndConditions();
        if(StringUtils.isNotEmpty(termAndCondition)) {
            mLoginView.setWebViewClient(loadInfoWebviewCLient);
            mLoginView.loadUrl(termAndCondition);
            //track
            FICTracker.getInstance().trackScreenView("Term & Condition Screen");
        }
    }

    private void loadHelp(){
        String helpUrl = UserDataHelper.getHelpURL();
        if(StringUtils.isNotEmpty(helpUrl)) {
            mLoginView.setWebViewClient(loadInfoWebviewCLient);
            mLoginView.loadUrl(helpUrl);
            //track
            FICTracker.getInstance().trackScreenView("Help Screen");
        }
    }

    private void loadFeedback(){
        String feedbackUrl = UserDataHelper.getFeedbackURL();
        if(StringUtils.isNotEmpty(feedbackUrl)) {
            mLoginView.setWebViewClient(loadInfoWebviewCLient);
            mLoginView.loadUrl(feedbackUrl);
            //track
            FICTracker.getInstance().trackScreenView("Feedback Screen");
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space. Called from the
     * WebViewClient and, through runOnUiThread, from the AuthKit listener.
     */
    public void showProgressBar(boolean status) {
        //show waiting UI while a page is loading
        if(status) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
