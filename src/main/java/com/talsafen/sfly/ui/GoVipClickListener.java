package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * The go-VIP button of a VIP-only dialog: closes it and opens the purchase page.
 */
class GoVipClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;

    GoVipClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, BuyVipActivity.class));
    }
}
