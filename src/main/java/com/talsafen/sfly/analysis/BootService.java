package com.talsafen.sfly.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;

/**
 * Started at launch: reports the app's start to the statistics server, then stops.
 */
public class BootService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServerRequests.activityStatistics(UserManager.getInstance().getUUID(), "boot", null);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
