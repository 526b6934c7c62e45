/*
 * Builds the settings menu, wires each row to a handler and keeps the login and parental-control
 * rows in step with the stored user data. Every handler branches on isDualPanel: in single-pane
 * layouts it starts an activity, and in dual-pane layouts it swaps a fragment into
 * setting_detail_container under either WEBVIEW_FRAGMENT_TAG or PARENTAL_CONTROL_FRAGMENT_TAG.
 * updateState reads the stored auth token to switch the login label and enable or dim parental
 * control; it runs at view creation, after logout and after a successful login result. The
 * fragment is registered on EventBus only between onResume and onPause, and in that window a
 * ParentalControlStateChangedEvent reopens the parental-control screen. The two language dialogs
 * read the stored codes to preselect a row and save the tapped code at once.
 */
package com.valroto.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valroto.android.FoxApplication;
import com.valroto.android.R;
import com.valroto.android.activites.BaseActivity;
import com.valroto.android.activites.HomeActivity;
import com.valroto.android.activites.LoginActivity;
import com.valroto.android.activites.ParentalControlActivity;
import com.valroto.android.activites.SettingsActivity;
import com.valroto.android.model.eventbus.LoginLogoutStateChangedEvent;
import com.valroto.android.model.eventbus.ParentalControlStateChangedEvent;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends BaseFragment {
    /**
     * Set in onCreateView from whether the hosting activity's layout has a detail container, and
     * read by every click handler and by both remove helpers to choose between launching
     * activities and replacing fragments.
     */
    private boolean isDualPanel = false;

    /**
     * Its text switches between the login and logout strings in updateState, and its click either
     * logs out or opens login.
     */
    private TextView btLogin;
    /**
     * A container row: updateState enables or disables it and sets the alpha of its text and icon
     * children separately.
     */
    private View btParentalControl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent the inflated root gets no layout params from the container, so any
        // the layout root declares are not applied.
        View root = inflater.inflate(R.layout.fragment_settings, null);
        initViews(root);
        // initViews must run first, because updateState dereferences btLogin and
        // btParentalControl.
        updateState();
        // This is set after updateState, so on first creation updateState still sees false and
        // removeParentalControlFragment does nothing on that pass.
        isDualPanel = getActivity().findViewById(R.id.setting_detail_container) != null;
        return root;
    }

    private void initViews(View contentView) {
        contentView.findViewById(R.id.v_setting_default_subtitle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubtitleLanguageClicked();
                    }
                });

        contentView.findViewById(R.id.v_setting_app_language)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAppLanguageClicked();
                    }
                });

        contentView.findViewById(R.id.v_setting_term).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTermsAndConditionsClicked();
                    }
                });

        contentView.findViewById(R.id.v_setting_privacy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPrivacyPolicyClicked();
                    }
                });

        contentView.findViewById(R.id.v_setting_help).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHelpClicked();
                    }
                });

        contentView.findViewById(R.id.v_setting_feedback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFeedbackClicked();
                    }
                });

        btLogin = ((TextView) contentView.findViewById(R.id.tv_setting_login));
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });

        btParentalControl = contentView.findViewById(R.id.v_setting_parental_control);
        btParentalControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read at click time, so a non-empty stored password means control
                // is already active and the deactivate screen is chosen.
                boolean isActivated = StringUtils.isNotEmpty(UserDataHelper
                        .getParentalControlPassword());
                onParentalControlClicked(isActivated);
            }
        });
    }

    @Override
    public void onResume() {
        // The greenrobot EventBus finds onEventMainThread by name, so events reach this fragment
        // only while it is resumed.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregistering in onPause matches the registration in onResume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one passed to startActivityForResult in onLoginClicked. Other
        // results leave the login and parental-control views as they were.
        if (requestCode == BaseActivity.REQUEST_CODE_LOGIN
                && resultCode == Activity.RESULT_OK) {
            updateState();
        }
    }

    /**
     * A non-empty stored auth token means the user is logged in, so a click logs out; otherwise
     * the click opens the login page.
     */
    private void onLoginClicked() {
        if (StringUtils.isNotEmpty(UserDataHelper.getAuthN())) {
            UserDataHelper.clearLoginInfo();
            // Logged out, updateState also clears the parental-control data and dims that row
            // before the logout event goes out.
            updateState();
            EventBus.getDefault().post(
                    new LoginLogoutStateChangedEvent(false, true, LOG_TAG));

            FICTracker.getInstance(getActivity()).trackUserLogout();
            FICTracker.getInstance(getActivity()).trackAuthenticatedUser(false);
        } else {
            // This drops any page already in the detail pane; in single pane it does nothing,
            // because the helper checks isDualPanel.
            removeWebViewFragment();
            if (!isDualPanel) {
                // The result returns through onActivityResult with REQUEST_CODE_LOGIN, and
                // RESULT_OK refreshes the login label and parental-control row.
                startActivityForResult(LoginActivity.getLaunchedIntent(
                                getActivity(), LoginFragment.TYPE_LOGIN),
                        BaseActivity.REQUEST_CODE_LOGIN);
            } else {
                // The WEBVIEW_FRAGMENT_TAG tag lets removeWebViewFragment find and drop this
                // fragment on the next menu click.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.setting_detail_container,
                                LoginFragment.getInstance(LoginFragment.TYPE_LOGIN),
                                SettingsActivity.WEBVIEW_FRAGMENT_TAG).commit();
            }
        }
    }

    /**
     * isActivated comes either from the stored password at click time or from a
     * ParentalControlStateChangedEvent, and it selects both the activity extra and the panel
     * fragment.
     */
    private void onParentalControlClicked(boolean isActivated) {
        if (!isDualPanel) {
            Intent intent = new Intent(getActivity(),
                    ParentalControlActivity.class);
            intent.putExtra(ParentalControlActivity.EXTRA_IS_ACTIVATED, isActivated);
            startActivity(intent);
        } else {
            // Page-view and menu tracking happen here only in the dual-pane branch.
            FICTracker.getInstance(getActivity()).trackPageView(
                    FICTracker.kParentalControl);
            FICTracker.getInstance().trackSelectItemOnSettingsMenu(
                    FICTracker.kParentalControl);
            BaseFragment fragment;
            if (!isActivated) {
                fragment = new ActivateParentalControlFragment();
            } else {
                fragment = new DeactivateParentalControlFragment();
            }

            // replace removes every fragment already in the container, including one tagged
            // WEBVIEW_FRAGMENT_TAG, so no separate removal is needed before it.
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_detail_container, fragment,
                            SettingsActivity.PARENTAL_CONTROL_FRAGMENT_TAG).commit();
        }
    }

    /**
     * Shows the subtitle codes as a single-choice dialog with the stored code preselected.
     */
    public void onSubtitleLanguageClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final List<String> subtitleLanguages = Arrays
                .asList(getResources().getStringArray(R.array.subtitle_lang));
        String subLangCode = UserDataHelper.getSubtitleLanguage();
        // The last array entry is the fallback when nothing is stored; for example, with four
        // entries an empty stored code selects index 3.
        int selectedSub = subtitleLanguages.size() - 1;
        if (StringUtils.isNotEmpty(subLangCode)) {
            selectedSub = subtitleLanguages.indexOf(subLangCode);
        }
        // indexOf returns -1 for a stored code that is not in the array, so that code also falls
        // back to the last entry instead of leaving no row checked.
        if (selectedSub == -1) {
            selectedSub = subtitleLanguages.size() - 1;
        }
        // The list holds codes while the adapter shows localized names, so position which maps
        // straight back to a code in the click listener.
        ListAdapter subLangsAdapter = new LanguageAdapter(getActivity(),
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, subtitleLanguages);

        // There is no confirm button: a tap saves the code and closes the dialog at once.
        builder.setSingleChoiceItems(subLangsAdapter, selectedSub,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String subtitleLanguage = subtitleLanguages.get(which);
                        /*
                         * Track subtitle change
                         */
                        FICTracker.getInstance(getActivity()).trackChangeSubtitle(subtitleLanguage);

                        UserDataHelper.saveSubtitleLanguage(subtitleLanguage);
                        dialog.dismiss();
                    }
                });

        builder.setTitle(R.string.subtitle_lang_title);
        builder.show();

        // These tracking calls run as soon as the dialog is shown, whether or not a language is
        // then picked.
        FICTracker.getInstance(getActivity()).trackPageView(
                "Subtitle Language");
        FICTracker.getInstance().trackSelectItemOnSettingsMenu(
                FICTracker.kDefaultSubtitle);
    }

    /**
     * Works like the subtitle dialog, but the fallback row is index 0, both when no code is stored
     * and when the stored code is not found.
     */
    private void onAppLanguageClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final List<String> appLanguages = Arrays
                .asList(getResources().getStringArray(R.array.app_lang));
        String appLangCode = UserDataHelper.getAppLanguage();
        int selectedAppLang = 0;
        if (StringUtils.isNotEmpty(appLangCode)) {
            selectedAppLang = appLanguages.indexOf(appLangCode);
        }
        if (selectedAppLang == -1) {
            selectedAppLang = 0;
        }

        /*
        Call to Tracking PageView
         */
        FICTracker.getInstance(getActivity()).trackPageView(
                FICTracker.kAppLanguage);
        FICTracker.getInstance().trackSelectItemOnSettingsMenu(
                FICTracker.kAppLanguage);
        ListAdapter appLangsAdapter = new LanguageAdapter(getActivity(),
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, appLanguages);
        builder.setSingleChoiceItems(appLangsAdapter, selectedAppLang,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appLanguage = appLanguages.get(which);

                        /**
                         * Track Change language
                         */
                        FICTracker.getInstance(getActivity()).trackChangeAppLanguage(appLanguage);

                        // The code is saved before the restart below, so the relaunched screens
                        // read the new value.
                        UserDataHelper.saveAppLanguage(appLanguage);
                        dialog.dismiss();

                        // finish() only schedules the close, so getActivity() still returns the
                        // activity for building the intent; CLEAR_TASK with NEW_TASK then rebuilds
                        // the task from HomeActivity.
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(),
                                HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        builder.setTitle(R.string.settings_app_language);
        builder.show();
    }

    private void onTermsAndConditionsClicked() {
        if (!isDualPanel) {
            // The type picks which page LoginActivity shows. In dual panel the same type goes
            // to LoginFragment.getInstance.
            startActivity(LoginActivity.getLaunchedIntent(getActivity(),
                    LoginFragment.TYPE_TERMS_CONDITIONS));
        } else {
            FICTracker.getInstance(getActivity()).trackPageView(
                    "Term & Condition");
            FICTracker.getInstance().trackSelectItemOnSettingsMenu(
                    FICTracker.kTermAndCondition);
            // The old tagged fragment is dropped first, so only the new one carries
            // WEBVIEW_FRAGMENT_TAG.
            removeWebViewFragment();
            LoginFragment termsConditionsFragment = LoginFragment
                    .getInstance(LoginFragment.TYPE_TERMS_CONDITIONS);
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_detail_container, termsConditionsFragment,
                            SettingsActivity.WEBVIEW_FRAGMENT_TAG).commit();
        }
    }

    /**
     * Same pattern as terms and conditions, with the privacy-policy page type.
     */
    private void onPrivacyPolicyClicked() {
        if (!isDualPanel) {
            startActivity(LoginActivity.getLaunchedIntent(getActivity(),
                    LoginFragment.TYPE_PRIVACY_POLICY));
        } else {
            FICTracker.getInstance(getActivity()).trackPageView(
                    FICTracker.kPrivacyPolicy);
            FICTracker.getInstance().trackSelectItemOnSettingsMenu(
                    FICTracker.kPrivacyPolicy);
            // Drops the previously tagged page so only the new fragment holds
            // WEBVIEW_FRAGMENT_TAG.
            removeWebViewFragment();
            LoginFragment privacyFragment = LoginFragment
                    .getInstance(LoginFragment.TYPE_PRIVACY_POLICY);
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_detail_container, privacyFragment,
                            SettingsActivity.WEBVIEW_FRAGMENT_TAG).commit();
        }
    }

    /**
     * Same pattern again, using the help page type and a fixed page-view name.
     */
    private void onHelpClicked() {
        if (!isDualPanel) {
            startActivity(LoginActivity.getLaunchedIntent(getActivity(),
                    LoginFragment.TYPE_HELP));
        } else {
            FICTracker.getInstance(getActivity()).trackPageView(
                    "FAQ");
            FICTracker.getInstance().trackSelectItemOnSettingsMenu(
                    FICTracker.kHelp);
            removeWebViewFragment();
            LoginFragment fragment = LoginFragment
                    .getInstance(LoginFragment.TYPE_HELP);
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_detail_container, fragment, SettingsActivity.WEBVIEW_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Same pattern, using the feedback page type.
     */
    private void onFeedbackClicked() {
        if (!isDualPanel) {
            startActivity(LoginActivity.getLaunchedIntent(getActivity(),
                    LoginFragment.TYPE_FEEDBACK));
        } else {
            FICTracker.getInstance(getActivity()).trackPageView(
                    FICTracker.kFeedback);
            FICTracker.getInstance().trackSelectItemOnSettingsMenu(
                    FICTracker.kFeedback);
            removeWebViewFragment();
            LoginFragment fragment = LoginFragment
                    .getInstance(LoginFragment.TYPE_FEEDBACK);
            getFragmentManager().beginTransaction()
                    .replace(R.id.setting_detail_container, fragment, SettingsActivity.WEBVIEW_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * A non-empty auth token counts as logged in; logged out, this also removes the
     * parental-control panel and clears its stored data, so control can't stay active without a
     * login.
     */
    private void updateState() {
        boolean hasAccessToken = StringUtils.isNotEmpty(UserDataHelper
                .getAuthN());
        if (hasAccessToken) {
            btLogin.setText(getResources().getString(R.string.logout_text));
            // setEnabled on the container controls its clickability, and the children's alpha is
            // set apart from it to show that state.
            btParentalControl.setEnabled(true);
            btParentalControl.findViewById(R.id.tv_parental_control).setAlpha(1f);
            btParentalControl.findViewById(R.id.iv_parental_control).setAlpha(1f);
        } else {
            btLogin.setText(getResources().getString(R.string.login_text));
            removeParentalControlFragment();
            UserDataHelper.clearParentalControlInfo();
            btParentalControl.setEnabled(false);
            // Alpha 0.2 dims the text and icon while the row is disabled, and 1f restores them
            // once logged in.
            btParentalControl.findViewById(R.id.tv_parental_control).setAlpha(0.2f);
            btParentalControl.findViewById(R.id.iv_parental_control).setAlpha(0.2f);
        }
    }

    /**
     * commit() only schedules the removal; the caller's later replace is a separate transaction on
     * the same manager and runs after it.
     */
    private void removeWebViewFragment() {
        // In single pane no detail container exists, so there is nothing to look up.
        if (isDualPanel) {
            FragmentManager fm = getFragmentManager();
            Fragment oldFragment = fm.findFragmentByTag(SettingsActivity.WEBVIEW_FRAGMENT_TAG);
            if (oldFragment != null) {
                fm.beginTransaction().remove(oldFragment).commit();
            }
        }
    }

    /**
     * Called from updateState on logout so the activate or deactivate panel doesn't stay visible.
     */
    private void removeParentalControlFragment() {
        if (isDualPanel) {
            FragmentManager fm = getFragmentManager();
            Fragment fragment = fm.findFragmentByTag(SettingsActivity.PARENTAL_CONTROL_FRAGMENT_TAG);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Delivered on the main thread, and it reopens the parental-control screen with the new state:
     * another ParentalControlActivity in single pane, or a replaced panel in dual pane.
     */
    public void onEventMainThread(ParentalControlStateChangedEvent event) {
        onParentalControlClicked(event.isActivated);
    }

    /**
     * Overrides getItem so ArrayAdapter, which renders each row from getItem, shows a localized
     * language name while the backing list keeps the codes.
     */
    private static class LanguageAdapter extends ArrayAdapter<String> {
        private LanguageAdapter(Context context, int resource, int textViewResourceId,
                List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public String getItem(int position) {
            String langCode = super.getItem(position);
            String langName = FoxApplication.getLocalizedLanguageName(langCode);
            // True when the name is null or empty; such codes are labelled with the none_subtitle
            // string instead.
            if (!StringUtils.isNotEmpty(langName)) {
                langName = getContext().getString(R.string.none_subtitle);
            }
            return langName;
        }
    }
}
