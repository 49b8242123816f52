/*
 * Runs the main screen's deferred setup in a fixed order: fragments, VPN state check, notification
 * and float window, then two receivers, then the service binding. Status and VPN-state broadcasts
 * go to a StatusReceiver, and the minute tick goes to a TimeReceiver. The connection and the
 * remote interface are static on MainActivityNEW. remoteService stays null until the bind
 * connects, and becomes null again after a disconnect.
 */
package com.talsafen.sfly.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.Context;
import android.os.IBinder;

import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.vpn.LocalVpnService;

/**
 * Finishes the main screen's start after onCreate: the tabs' fragments, the VPN state, the
 * notification, the float window, the receivers and the binding to the VPN service.
 */
class StatisticsTask implements Runnable {
    private final MainActivityNEW activity;

    StatisticsTask(MainActivityNEW activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initFragments();
        activity.checkVpnState();
        activity.sendUpdateNotification();
        activity.startFloatView();

        // Kept on the activity, since unregisterReceiver needs this same instance.
        activity.statusReceiver = new StatusReceiver(activity);
        IntentFilter statusFilter = new IntentFilter("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
        statusFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
        activity.registerReceiver(activity.statusReceiver, statusFilter);
        activity.timeReceiver = new TimeReceiver(activity);
        // ACTION_TIME_TICK comes once a minute and only reaches receivers registered in code, as
        // this one is.
        activity.registerReceiver(activity.timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        MainActivityNEW.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MainActivityNEW.remoteService = IVpnService.Stub.asInterface(service);
                // Config is pushed as soon as the service connects, because remoteService was null
                // until this point.
                MainHandler.pushConfig();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MainActivityNEW.remoteService = null;
            }
        };
        // These flags are set before bindService; the connection callback arrives later on the
        // main thread.
        MainActivityNEW.isInitialized = true;
        MainActivityNEW.isRunning = true;
        // BIND_AUTO_CREATE creates the VPN service if it is not already running.
        activity.bindService(new Intent(activity, LocalVpnService.class), MainActivityNEW.serviceConnection,
                Context.BIND_AUTO_CREATE);
    }
}
