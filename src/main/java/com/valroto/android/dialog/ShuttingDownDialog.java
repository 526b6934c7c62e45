/*
 * Shows a non-cancelable notice built from a ShuttingDownInfo: a title, a message and an optional
 * action button. Pressing the button calls the listener either to keep using the app or to open
 * the action's link, and the dialog does not dismiss itself.
 */
package com.valroto.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.valroto.android.R;
import com.valroto.android.services.model.ShuttingDownInfo;

/**
 * The ShuttingDownDialog, shows the content of a shutting down info
 */
public class ShuttingDownDialog extends Dialog implements View.OnClickListener {

    private final OnShuttingDownDialogListener listener;

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvButton;
    private final ShuttingDownInfo info;

    public ShuttingDownDialog(@NonNull Context context, @NonNull ShuttingDownInfo info, @NonNull OnShuttingDownDialogListener listener) {
        super(context, R.style.AppTheme_Dialog_Notitle);
        this.info = info;
        this.listener = listener;

        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.dialog_shutting_down);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvButton = (TextView) findViewById(R.id.tv_submit_button);

        tvTitle.setText(info.title);

        tvMessage.setText(info.message);

        // info.action is read without a null check, so it must be set. When it is disabled, the
        // button is hidden and no click listener is attached.
        if (info.action.enabled){
            tvButton.setVisibility(View.VISIBLE);
            tvButton.setText(info.action.title);
            tvButton.setOnClickListener(this);
        }
        else {
            tvButton.setVisibility(View.GONE);
        }

        // With cancel off, the back key does not close the dialog, so the listener's callbacks are
        // the only way onward when the button is shown.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit_button:
                onSubmitClicked();
                break;
        }
    }

    private void onSubmitClicked() {
        String link = info.action.android_link;
        // A null or empty android_link means there is nothing to open, so the app carries on
        // instead.
        if (link == null || link.isEmpty()){
            listener.proceedToUseApp();
        }
        else {
            listener.openExternalWebView(link);
        }
    }

    public interface OnShuttingDownDialogListener {
        void proceedToUseApp();
        void openExternalWebView(String link);
    }
}
