/*
 * Offers two static factories that each build, show and return an AlertDialog with a confirm and a
 * cancel button. One takes the texts themselves, the other takes string resource ids. Each
 * listener runs when its button is pressed, and the dialog then closes.
 */
package com.talsafen.sfly.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A confirm dialog: title, message, a confirm button and a cancel button; texts given as text or
 * as string resources.
 */
public class ConfirmDialog {
    /**
     * A non-empty subTitle is put on its own line above the message, so "v2.0" and "Fixes" give
     * "v2.0\nFixes". The cancel button always uses the platform's cancel text.
     */
    public static AlertDialog Confirm(Context context, CharSequence title, CharSequence subTitle, CharSequence message,
                                      DialogInterface.OnClickListener confirm, CharSequence confirmText,
                                      DialogInterface.OnClickListener cancel) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(subTitle) ? message : TextUtils.concat(subTitle, "\n", message))
                .setPositiveButton(confirmText, confirm)
                .setNegativeButton(android.R.string.cancel, cancel)
                .create();
        // Returned already showing, so the caller can keep the dialog and dismiss it later.
        dialog.show();
        return dialog;
    }

    public static AlertDialog Confirm(Context context, int title, int message, int confirmText,
                                      DialogInterface.OnClickListener confirm, int cancelText,
                                      DialogInterface.OnClickListener cancel) {
        // Every text here is a resource id, including the cancel label, which the caller chooses.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, confirm)
                .setNegativeButton(cancelText, cancel)
                .create();
        dialog.show();
        return dialog;
    }
}
