package com.talsafen.sfly.ui;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener
{
    final WifiBugDialogReceiver receiver;

    NoOpClickListener(WifiBugDialogReceiver wifibugdialogreceiver)
    {
        receiver = wifibugdialogreceiver;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
