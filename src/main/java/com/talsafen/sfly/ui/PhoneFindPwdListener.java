/*
 * Closes the choice dialog and opens registration with key_find_password_by_phone set to true.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Find the password by phone: registration in its reset mode.
 */
class PhoneFindPwdListener implements View.OnClickListener {
    private final LoginActivity activity;
    private final Dialog dialog;

    PhoneFindPwdListener(LoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the new screen starts, so it is no longer showing when
        // the user comes back to login.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, RegistActivity.class).putExtra("key_find_password_by_phone", true));
    }
}
