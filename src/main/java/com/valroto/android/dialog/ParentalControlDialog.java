/*
 * Asks for a parental password in a dialog and hands the typed text to an OnPasswordSubmitListener
 * together with the dialog itself. Cancel only dismisses. Submit hides the soft keyboard and
 * leaves dismissing to the listener.
 */
package com.valroto.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.valroto.android.R;
import com.valroto.android.utils.UiUtils;

/**
 * The ParentalControlDialog used for the user enter the password
 */
public class ParentalControlDialog extends Dialog implements View.OnClickListener {

    private View btCancel;
    private View btSubmit;
    private EditText etPassword;

    /**
     * These private constructors skip initLayout, so only the public constructor yields a dialog
     * with its views and click handlers wired.
     */
    private ParentalControlDialog(Context context) {
        super(context);
    }

    private ParentalControlDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private ParentalControlDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ParentalControlDialog(Context context, int theme, boolean cancellable, OnPasswordSubmitListener listener) {
        super(context, theme);
        initLayout();
        // This is applied after the layout is set; with false, the back key no longer cancels the
        // dialog.
        setCancelable(cancellable);
        this.submitListener = listener;
    }

    private void initLayout() {
        setContentView(R.layout.dialog_parental_password);
        btCancel = findViewById(R.id.bt_cancel);
        btSubmit = findViewById(R.id.bt_submit);
        etPassword = (EditText) findViewById(R.id.et_parental_password);
        btSubmit.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    public OnPasswordSubmitListener getSubmitListener() {
        return submitListener;
    }

    public void setSubmitListener(OnPasswordSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    private OnPasswordSubmitListener submitListener;

    public interface OnPasswordSubmitListener {
        void onPasswordSubmit(Dialog dialog, String password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_submit:
                // The text is read before the keyboard is hidden. An empty field passes an empty
                // string, and with no listener a submit only hides the keyboard.
                String parentalPassword = etPassword.getText().toString();
                UiUtils.hideSoftKeyboard(getContext(), etPassword);
                if (submitListener != null) {
                    // The dialog stays open. The listener gets it so it can dismiss after checking
                    // the password, or keep it open for a retry.
                    submitListener.onPasswordSubmit(this, parentalPassword);
                }
                break;
        }
    }
}
