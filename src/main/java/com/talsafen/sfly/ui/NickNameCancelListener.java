/*
 * Closes the nickname dialog without saving anything; the activity argument is accepted but not
 * kept.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.view.View;

class NickNameCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    NickNameCancelListener(PersonInfoActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
