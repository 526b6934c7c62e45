/*
 * Turns on parental control from a form holding an email, a password and the password typed again.
 * A click on the activate button passes the form to validateInput. Only when every check passes
 * are the email and password stored through UserDataHelper. It then shows a success toast, posts a
 * ParentalControlStateChangedEvent with true on the default EventBus and tracks the change.
 */
package com.valroto.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.android.Constant;
import com.valroto.android.R;
import com.valroto.android.model.eventbus.ParentalControlStateChangedEvent;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.UserDataHelper;
import com.garderio.media.common.util.StringUtils;

import de.greenrobot.event.EventBus;

public class ActivateParentalControlFragment extends BaseFragment {

    private EditText etEmail;
    private EditText etPassword;
    private EditText etReEnterPassword;

    private TextView btActivate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the container's layout params are not applied;
        // the field references taken below are what the click handler later reads.
        View contentView =inflater.inflate(R.layout.fragment_activate_parental_control,null);

        etEmail = (EditText) contentView.findViewById(R.id.et_email);
        etPassword = (EditText) contentView.findViewById(R.id.et_password);
        etReEnterPassword = (EditText) contentView.findViewById(R.id.et_reenter_password);
        btActivate = (TextView) contentView.findViewById(R.id.bt_activate);

        btActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivateClicked();
            }
        });
        return contentView;
    }

    public void onActivateClicked(){
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String confirmPassword = etReEnterPassword.getText().toString();

        // Nothing is stored, posted or tracked on failure, because validateInput has already
        // marked the field at fault.
        if(validateInput(email,password,confirmPassword)){
            UserDataHelper.saveParentalControlEmail(email);
            // Stores the password as typed, surrounding spaces included, even though the length
            // and match checks compare trimmed text.
            UserDataHelper.saveParentalControlPassword(password);

            Toast.makeText(getActivity(),R.string.parental_control_activate_success, Toast.LENGTH_SHORT).show();
            // LOG_TAG, the runtime simple class name, goes to the event as its second argument.
            EventBus.getDefault().post(new ParentalControlStateChangedEvent(true,LOG_TAG));
            FICTracker.getInstance(getActivity()).trackChangeParentalControl(true);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets an error message and
     * focus, so only one field is flagged at a time. For example, a valid email with an empty
     * password flags the password field and never reaches the match check. Returns true only when
     * all five checks pass.
     */
    private boolean validateInput(String email,String password,String confirmPassword){
        boolean result = false;
        if(!StringUtils.isNotEmpty(email)){
            etEmail.setError(getString(R.string.error_signup_email_missing));
            etEmail.requestFocus();
        }else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            etEmail.setError(getString(R.string.error_signup_email_format));
            etEmail.requestFocus();
        }else if(!StringUtils.isNotEmpty(password)){
            etPassword.setError(getString(R.string.error_signup_password_missing));
            etPassword.requestFocus();
        }else if(password.trim().length()<Constant.MIN_PARENTAL_CONTROL_PASSWORD_LENGTH){
            etPassword.setError(getString(R.string.error_signup_password_too_short, Constant.MIN_PARENTAL_CONTROL_PASSWORD_LENGTH));
            etPassword.requestFocus();
        }else if(!password.trim().equals(confirmPassword.trim())){
            etReEnterPassword.setError(getString(R.string.error_signup_password_not_match));
            etReEnterPassword.requestFocus();
        }else{
            result = true;
        }
        return result;
    }
}
