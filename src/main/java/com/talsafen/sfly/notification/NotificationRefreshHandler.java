package com.talsafen.sfly.notification;

import android.os.Handler;
import android.os.Looper;

/**
 * The permanent notification's main-thread handler.
 */
class NotificationRefreshHandler extends Handler {
    NotificationRefreshHandler() {
        super(Looper.getMainLooper());
    }
}
