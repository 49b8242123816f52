/*
 * Starts the VIP purchase screen from the stored context on any click, whatever button index was
 * pressed.
 */
package com.talsafen.sfly.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The PC-speed dialog's buy button: opens buying VIP.
 */
class BuyVipClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    BuyVipClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No flags are added, so this relies on the context being one that can start activities
        // directly.
        context.startActivity(new Intent(context, BuyVipActivity.class));
    }
}
