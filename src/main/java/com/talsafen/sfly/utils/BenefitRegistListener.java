/*
 * A click handler holding a dialog and the activity that shows it. A click closes the dialog, then
 * launches the registration screen with an explicit intent from that activity.
 */
package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.talsafen.sfly.ui.RegistActivity;

/**
 * Closes the registration benefit dialog and opens registration.
 */
class BenefitRegistListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;

    BenefitRegistListener(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is already gone when the user comes back from
        // registration.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, RegistActivity.class));
    }
}
