/*
 * A click handler tied to one dialog; each click only dismisses it, with no further action.
 */
package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the go-VIP dialog.
 */
class BuyVipCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    BuyVipCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
