package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * Closes a keep-alive tip; its "don't show again" box has stored itself on each change.
 */
class XiaomiConfirmClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    XiaomiConfirmClickListener(MainFragmentNEW1 fragment, CheckBox noNotice, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
