package com.talsafen.sfly.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Keeps the permanent notification's figures fresh: after each notify (1) it refreshes them every
 * minute (2).
 */
class NotificationRefreshHandler extends Handler {
    private static final long REFRESH_MS = 60 * 1000;

    NotificationRefreshHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            PermanentNotification.upVpn();
        }
        removeMessages(2);
        sendEmptyMessageDelayed(2, REFRESH_MS);
    }
}
