package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

/**
 * Closes the use-card dialog and tells its screen to use the card.
 */
class UseCodeConfirmListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Handler handler;

    UseCodeConfirmListener(Dialog dialog, Handler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        handler.sendEmptyMessage(0);
    }
}
