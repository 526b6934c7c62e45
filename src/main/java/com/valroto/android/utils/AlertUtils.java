package com.valroto.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.valroto.android.R;
import com.valroto.android.callback.OnRetryClickListener;

/**
 * Utility class for show alert dialogs in the whole app.
 */
public class AlertUtils {
    /**
     * General method for showing alert dialog with title, message and buttons.
     *
     * @param context          {@link Context} instance <p><b>Note:</b> The context should be an {@link
     *                         Activity} in order to show the alert.</p>
     * @param title            The title of the alert
     * @param message          The message of the alert
     * @param button1          The label text of the negative button
     * @param button1Listener  The listener for the negative button
     * @param button2          The label text of the positive button
     * @param button2Listener  The listener for the positive button
     */
    public static void showAlert(final Context context,
                                 final String title,
                                 final String message,
                                 String button1,
                                 final DialogInterface.OnClickListener button1Listener,
                                 String button2,
                                 DialogInterface.OnClickListener button2Listener) {
        // The cast throws if the context is not an Activity. A finishing activity gets no dialog,
        // and no listener is called.
        if (!((Activity) context).isFinishing()) {
            final AlertDialog ad = new AlertDialog.Builder(context).create();
            // Back and outside touches cannot close it, so every path out goes through a button.
            ad.setCancelable(false);

            // Init
            if (null == button1) {
                // The negative button is always added, defaulting to an OK label.
                button1 = context.getResources().getString(R.string.ok_text);
            }

            if (null != title) {
                ad.setTitle(title);
            }

            if (null != message) {
                ad.setMessage(message);
            }

            // Without a listener the negative button only dismisses.
            if(button1Listener == null){
                ad.setButton(DialogInterface.BUTTON_NEGATIVE, button1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ad.dismiss();
                    }
                });
            }else {
                ad.setButton(DialogInterface.BUTTON_NEGATIVE, button1, button1Listener);
            }

            // A positive listener given without a label is ignored, since the positive button is
            // only added when it has a label.
            if (null != button2 && null == button2Listener) {
                button2Listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ad.dismiss();
                    }
                };
            }

            if (null != button2) {
                ad.setButton(DialogInterface.BUTTON_POSITIVE, button2, button2Listener);
            }

            ad.show();
        }
    }

    /**
     * Show the alert dialog when there is some information that needs to be positive informed, without any cancel option.
     * @param context  {@link Context} instance <p><b>Note:</b> The context should be an {@link
     *                         Activity} in order to show the alert.</p>
     * @param title   The title of the alert dialog
     * @param message  The message of the alert dialog
     * @param onOKListener  Listener for the OK button
     */
    public static void showInformPopup(final Context context,
                                       final String title,
                                       final String message,
                                       DialogInterface.OnClickListener onOKListener) {
        // The OK label is set here, so the dialog has one negative button and no positive one.
        showAlert(context,
                title,
                message,
                context.getString(R.string.ok_text), onOKListener,
                null, null);
    }

    /**
     * Show the expired alert
     * @param context  {@link Context} instance <p><b>Note:</b> The context should be an {@link
     *                         Activity} in order to show the alert.</p>
     * @param onOKListener  Listener for the OK button
     */
    public static void showExpiredPopup(final Context context, DialogInterface.OnClickListener onOKListener) {
        // One button with fixed token-expiry texts; a null listener falls back to dismiss-only.
        showAlert(context,
                context.getString(R.string.token_expired_dialog_title),
                context.getString(R.string.token_expired_dialog_message),
                context.getString(R.string.token_expired_dialog_button), onOKListener,
                null, null);
    }

    /**
     * Show the network error alert
     * @param context  {@link Context} instance <p><b>Note:</b> The context should be an {@link
     *                         Activity} in order to show the alert.</p>
     * @param buttonListener Listener for the button that can give further action on the listener
     */
    public static void showInternetAlert(final Context context, final OnRetryClickListener buttonListener) {

        // The retry label is shown only when there is a listener to call; otherwise the button is
        // a plain OK that dismisses.
        showAlert(context,
                context.getString(R.string.network_error_dialog_title),
                context.getString(R.string.network_error_dialog_message),
                buttonListener != null ? context.getString(R.string.network_error_dialog_button) : context.getString(R.string.ok_text),
                buttonListener != null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the callback runs, so any retry starts with
                        // this alert already gone.
                        dialog.dismiss();
                        buttonListener.onStartOrRetry();
                    }
                } : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                null,
                null);
    }

    /**
     * Show exit video alert
     * @param context the context to show the alert
     * @param buttonListener listener for the button click
     * @param cancelListener listener for the dialog cancel click
     */
    public static void showExitVideoAlert(final Context context,
                                          DialogInterface.OnClickListener buttonListener,
                                          DialogInterface.OnCancelListener cancelListener) {
        // Unlike showAlert, there is no finishing check and the dialog is cancelable. Both buttons
        // share one listener, so it must tell them apart by the which argument.
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(R.string.warning_dialog_title)
                .setMessage(context.getString(R.string.exit_video_dialog_message))
                .setPositiveButton(R.string.exit_video_dialog_btn_yes, buttonListener)
                .setNegativeButton(R.string.exit_video_dialog_btn_no, buttonListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    public static void showRequireLoginAlert(final Context context,
                                             DialogInterface.OnClickListener buttonListener,
                                             DialogInterface.OnCancelListener cancelListener) {
        // The title is empty, and the same listener serves both buttons. Back or outside touch
        // goes to cancelListener instead.
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage(R.string.require_login_dialog_message)
                .setPositiveButton(R.string.login_text, buttonListener)
                .setNegativeButton(R.string.cancel_text, buttonListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

}
