/*
 * On a view click, closes the given dialog and then opens the VIP purchase screen from the
 * activity, in that order.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class BuyVipDialogClickListener implements android.view.View.OnClickListener {
    final WifiControlSelectActivity activity;
    final Dialog dialog;

    BuyVipDialogClickListener(WifiControlSelectActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // cancel, unlike dismiss, also runs the dialog's cancel listener if one is set.
        dialog.cancel();
        Intent intent = new Intent(activity, BuyVipActivity.class);
        activity.startActivity(intent);
    }
}
