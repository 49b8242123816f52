package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The profile arrived (0): the VIP page shows the head image.
 */
class UserInfoHandler extends Handler {
    private final VipPriorityActivity activity;

    UserInfoHandler(VipPriorityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            new HeadImageRunnable(activity).run();
        }
    }
}
