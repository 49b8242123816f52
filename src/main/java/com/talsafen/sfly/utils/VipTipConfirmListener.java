package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.Dialog;

/**
 * Closes the VIP tip dialog and opens the VIP purchase, as BuyVipConfirmListener does.
 */
class VipTipConfirmListener extends BuyVipConfirmListener {
    VipTipConfirmListener(Dialog dialog, Activity activity) {
        super(dialog, activity);
    }
}
