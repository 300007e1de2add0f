/*
 * Builds the app's two dialogs: an agreement dialog from its own layout and a plain two-button
 * AlertDialog.
 */
package com.melvoza.independence.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.melvoza.independence.R;

public class DialgTools {

    /**
     * A dialog that only its buttons close. A click on a button or on the agreement line reaches
     * the listener with that view.
     */
    public void agreementDialog(Activity activity, String title, String text, CharSequence agreement,
                                String positive, String negative, View.OnClickListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_agreement, null);
        // Not cancelable, so the back key and taps outside leave it open.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_text)).setText(text);
        ((TextView) view.findViewById(R.id.tv_agreement)).setText(agreement);
        ((TextView) view.findViewById(R.id.btn_positive)).setText(positive);
        ((TextView) view.findViewById(R.id.btn_negative)).setText(negative);
        // Dismisses the dialog before calling the listener, which gets the clicked button and can
        // tell the two apart by getId.
        View.OnClickListener close = v -> {
            dialog.dismiss();
            listener.onClick(v);
        };
        view.findViewById(R.id.btn_positive).setOnClickListener(close);
        view.findViewById(R.id.btn_negative).setOnClickListener(close);
        // Gets the listener directly, so the dialog stays open, for example while the agreement is
        // read.
        view.findViewById(R.id.tv_agreement).setOnClickListener(listener);
        dialog.show();
    }

    public void baseOkNoDialog(Activity activity, String title, String message, String ok, String no,
                               DialogInterface.OnClickListener listener) {
        // One listener serves both buttons: its which argument is BUTTON_POSITIVE or
        // BUTTON_NEGATIVE, and the dialog closes itself after either button.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(ok, listener).setNegativeButton(no, listener).show();
    }
}
