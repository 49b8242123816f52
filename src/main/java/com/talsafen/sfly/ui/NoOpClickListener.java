/*
 * Button listener for the dialog built by WifiBugDialogReceiver; onClick does nothing, so the
 * button only closes the dialog.
 */
package com.talsafen.sfly.ui;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener
{
    final WifiBugDialogReceiver receiver;

    NoOpClickListener(WifiBugDialogReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
