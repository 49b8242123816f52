package com.talsafen.sfly.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * Opens MIUI's auto-start list, where the app is let keep running, and closes the tip.
 */
class XiaomiGoSettingClickListener implements View.OnClickListener {
    private final MainFragmentNEW1 fragment;
    private final AlertDialog dialog;

    XiaomiGoSettingClickListener(MainFragmentNEW1 fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("miui.intent.action.OP_AUTO_START");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        fragment.startActivity(intent);
        dialog.dismiss();
    }
}
