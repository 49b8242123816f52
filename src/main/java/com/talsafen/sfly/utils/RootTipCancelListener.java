/*
 * A click handler tied to one dialog; each click only dismisses it.
 */
package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the root tip dialog.
 */
class RootTipCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    RootTipCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
