/*
 * A click handler tied to one dialog; each click only dismisses it.
 */
package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the get-code dialog.
 */
class GetCodeConfirmListener implements View.OnClickListener {
    private final Dialog dialog;

    GetCodeConfirmListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
