/*
 * A click handler tied to one dialog; each click only dismisses it, and the package name passed in
 * is not kept.
 */
package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the VIP tip dialog.
 */
class VipTipCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    VipTipCancelListener(String packageName, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
