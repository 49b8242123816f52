package com.talsafen.sfly.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Placeholder for the float window service: its job belongs to the More tab's issue.
 */
public class FloatViewControlService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
