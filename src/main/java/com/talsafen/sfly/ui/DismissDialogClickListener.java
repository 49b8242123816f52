package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements android.view.View.OnClickListener {
    final WifiControlSelectActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(WifiControlSelectActivity wificontrolselectactivity, Dialog dialog1) {
        activity = wificontrolselectactivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
