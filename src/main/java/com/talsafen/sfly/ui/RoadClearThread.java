/*
 * Runs off the UI thread. It drops the package's existing connections in the running VPN service
 * if there is one, launches the app, waits 300 ms, and then closes the static clear dialog on the
 * UI thread.
 */
package com.talsafen.sfly.ui;

import android.os.SystemClock;

import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.vpn.LocalVpnService;

/**
 * Drops the app's connections so that they go by its road, then opens the app.
 */
class RoadClearThread extends Thread {
    private final NetworkInsertInterconnectionActivity activity;
    private final String packageName;

    RoadClearThread(NetworkInsertInterconnectionActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (LocalVpnService.getInstance() != null) {
            LocalVpnService.getInstance().clearConn(packageName);
        }
        AppUtils.openOtherAppByPkg(packageName);
        // Keeps the clear dialog showing for at least 300 ms after the launch call.
        SystemClock.sleep(300);
        // Views may only be changed on the UI thread, so the dialog is closed through
        // runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkInsertInterconnectionActivity.clearDialog != null) {
                    NetworkInsertInterconnectionActivity.clearDialog.dismiss();
                }
            }
        });
    }
}
