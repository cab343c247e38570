/*
 * Turns an API or network error into an alert dialog for the user. handleAPIException picks one
 * message per error type. Connection, remote and deprecated-API errors show a dialog that only
 * dismisses. A non-payment error shows a dialog whose OK button and cancel both run noPayAction,
 * which ends the session and opens the login screen. A null context, or an error of any other
 * type, shows nothing.
 */
package com.caltenor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.caltenor.activities.LoginActivity;
import com.caltenor.app.exceptions.DeprecatedAPIException;
import com.caltenor.app.exceptions.NonPaymentAPIException;
import com.caltenor.app.exceptions.RemoteException;

import java.net.ConnectException;

public class ExceptionHandler {

    /**
     * The instanceof checks run in order, so an error that matches more than one listed type gets
     * the first matching branch. The context has to be able to show a dialog, such as an Activity.
     */
    public static void handleAPIException(final Context context, Throwable error){

        if(context == null){
            return;
        }
        if(error instanceof ConnectException){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(com.caltenor.R.string.alert_network_exception_message)
                    .setNeutralButton(com.caltenor.R.string.ok, null)
                    .show();

        }else if(error instanceof RemoteException){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(com.caltenor.R.string.alert_api_exception_message)
                    .setNeutralButton(com.caltenor.R.string.ok, null)
                    .show();

        }else if(error instanceof DeprecatedAPIException){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(com.caltenor.R.string.alert_api_deprecated_message)
                    .setNeutralButton(com.caltenor.R.string.ok, null)
                    .show();

        }else if(error instanceof NonPaymentAPIException){
            // The dialog gets both a button listener and a cancel listener, so dismissing it with
            // back or a tap outside logs out the same way as pressing OK.
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setMessage(context.getResources().getString(com.caltenor.R.string.alert_api_non_payment_message));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(com.caltenor.R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            noPayAction(context);
                        }
                    });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    noPayAction(context);
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Removes the session first, then starts LoginActivity unless the context already is one, so
     * no second login screen is stacked. The flags clear the current task, so back cannot return
     * to screens of the ended session.
     */
    private static void noPayAction(final Context context) {
        AppSession.removeSession();
        if(!(context instanceof LoginActivity)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

    }
}
