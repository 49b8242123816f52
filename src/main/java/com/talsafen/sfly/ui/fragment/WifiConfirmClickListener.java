package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * Closes the keep-alive tip, keeping its "don't show again" box under "xiaomi".
 */
class WifiConfirmClickListener implements View.OnClickListener {
    private final MainFragmentNEW1 fragment;
    private final CheckBox noNotice;
    private final AlertDialog dialog;

    WifiConfirmClickListener(MainFragmentNEW1 fragment, CheckBox noNotice, AlertDialog dialog) {
        this.fragment = fragment;
        this.noNotice = noNotice;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.prefs.edit().putBoolean("xiaomi", !noNotice.isChecked()).commit();
        dialog.dismiss();
    }
}
