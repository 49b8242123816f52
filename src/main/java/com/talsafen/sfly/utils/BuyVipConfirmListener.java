/*
 * A click handler for a dialog's confirm button. A click dismisses the dialog, then starts the
 * purchase screen from the given activity. Other dialogs' confirm listeners extend it to get the
 * same behaviour.
 */
package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.talsafen.sfly.ui.BuyVipActivity;

/**
 * Closes the go-VIP dialog and opens the VIP purchase.
 */
class BuyVipConfirmListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;

    /**
     * Takes the dialog first and the activity second, the reverse of the benefit listener's
     * argument order.
     */
    BuyVipConfirmListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, BuyVipActivity.class));
    }
}
