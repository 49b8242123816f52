/*
 * A click handler tied at construction to one dialog; each click dismisses that dialog and does
 * nothing more.
 */
package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the registration benefit dialog.
 */
class BenefitCloseListener implements View.OnClickListener {
    private final Dialog dialog;

    BenefitCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
