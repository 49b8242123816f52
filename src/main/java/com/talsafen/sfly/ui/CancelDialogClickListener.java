/*
 * Any dialog button it is set on simply dismisses the dialog, whatever the button's index.
 */
package com.talsafen.sfly.ui;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
