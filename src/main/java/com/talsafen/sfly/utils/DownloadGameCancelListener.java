/*
 * A click handler tied at construction to one dialog; each click only dismisses that dialog.
 */
package com.talsafen.sfly.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the game download dialog.
 */
class DownloadGameCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    DownloadGameCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
