/*
 * Turns parental control off after checking a password, and can ask the server to resend the
 * stored password. Deactivation verifies the typed text through UserDataHelper, then clears the
 * stored parental control data, posts a ParentalControlStateChangedEvent with false on the default
 * EventBus and tracks the change. A wrong password only shows a toast. The resend button sends the
 * stored email and password through the user request service and reports the reply asynchronously.
 */
package com.valroto.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.android.R;
import com.valroto.android.model.eventbus.ParentalControlStateChangedEvent;
import com.valroto.android.services.FoxCallback;
import com.valroto.android.services.ServiceFactory;
import com.valroto.android.utils.FICTracker;
import com.valroto.android.utils.UserDataHelper;

import de.greenrobot.event.EventBus;

public class DeactivateParentalControlFragment extends BaseFragment {

    private EditText etPassword;

    private TextView btDeactivate;
    private TextView btResend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_deactivate_parental_control,null);
        etPassword = (EditText) contentView.findViewById(R.id.et_password);
        btDeactivate = (TextView) contentView.findViewById(R.id.bt_deactivate);
        btDeactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeactivateClicked();
            }
        });

        btResend = (TextView) contentView.findViewById(R.id.bt_resend_password);
        btResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendClicked();
            }
        });
        return contentView;
    }

    /**
     * On a mismatch nothing is cleared and the typed password stays in the field, so the user can
     * try again.
     */
    private void onDeactivateClicked(){
        String enteredPassword = etPassword.getText().toString();
        if(UserDataHelper.verifyParentalPassword(enteredPassword)){
            // Clearing happens before the event is posted, so subscribers reacting to the false
            // state already see the stored data gone.
            UserDataHelper.clearParentalControlInfo();
            Toast.makeText(getActivity(),R.string.parental_control_deactivate_success, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ParentalControlStateChangedEvent(false,LOG_TAG));
            FICTracker.getInstance(getActivity()).trackChangeParentalControl(false);
        }else{
            Toast.makeText(getActivity(), R.string.parental_control_invalid_password, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes the email and password from UserDataHelper at click time, not from any field on this
     * screen.
     */
    private void onResendClicked(){
        String email = UserDataHelper.getParentalControlEmail();
        String password = UserDataHelper.getParentalControlPassword();
        ServiceFactory.getUserRequest().resendParentalControlPassword(email, password, new FoxCallback<String>() {
            @Override
            public void onResult(String result, Exception exception) {
                // The screen may have been left before the reply came.
                if(getActivity()==null){
                    return;
                }
                // Any exception gives a generic long toast; otherwise the server's result string
                // itself is shown as the message.
                if(exception!=null){
                    Toast.makeText(getActivity(), R.string.general_error_message, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(),result, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
