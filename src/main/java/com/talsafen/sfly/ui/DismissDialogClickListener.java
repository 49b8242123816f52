/*
 * A view click listener that cancels the dialog it was given; onClick never uses the stored
 * activity.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements android.view.View.OnClickListener {
    final WifiControlSelectActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(WifiControlSelectActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This calls cancel() rather than dismiss(), so any cancel listener on the dialog runs as
        // well.
        dialog.cancel();
    }
}
