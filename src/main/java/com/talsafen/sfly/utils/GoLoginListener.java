/*
 * A click handler holding a dialog and its activity. A click closes the dialog, then opens the
 * login screen with an explicit intent started from that activity.
 */
package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.talsafen.sfly.ui.LoginActivity;

/**
 * Closes the login-first dialog and opens login.
 */
class GoLoginListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;

    GoLoginListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
