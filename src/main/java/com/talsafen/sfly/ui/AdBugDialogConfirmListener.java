/*
 * The confirm button of a dialog only dismisses that dialog, and nothing else happens on the
 * click.
 */
package com.talsafen.sfly.ui;

import android.content.DialogInterface;

class AdBugDialogConfirmListener implements DialogInterface.OnClickListener {
    AdBugDialogConfirmListener(AdSecurityBugReceiver receiver) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
