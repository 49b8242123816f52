package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * Closes the keep-alive tip, keeping its "don't show again" box under "xiaomi_shenyin".
 */
class ShenyinConfirmClickListener implements View.OnClickListener {
    private final MainFragmentNEW1 fragment;
    private final CheckBox noNotice;
    private final AlertDialog dialog;

    ShenyinConfirmClickListener(MainFragmentNEW1 fragment, CheckBox noNotice, AlertDialog dialog) {
        this.fragment = fragment;
        this.noNotice = noNotice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.prefs.edit().putBoolean("xiaomi_shenyin", !noNotice.isChecked()).commit();
        dialog.dismiss();
    }
}
