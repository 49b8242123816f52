package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the VIP-only dialog; the app keeps its default road.
 */
class NotHaveVipCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    NotHaveVipCancelListener(String packageName, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
