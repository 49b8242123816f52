package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * Closes the VIP-only dialog and opens the VIP purchase, as BuyVipConfirmListener does.
 */
class NotHaveVipConfirmListener extends BuyVipConfirmListener {
    NotHaveVipConfirmListener(Dialog dialog, Activity activity) {
        super(dialog, activity);
    }
}
