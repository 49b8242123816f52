/*
 * Binds either NetRoadSetActivity or MainActivity to the VPN service, chosen by the constructor
 * used, and stores the proxy in that activity's static field. For MainActivity it then pushes the
 * unlock, VIP and PC speed flags to the service through setConfig, logging a remote failure
 * instead of throwing. On disconnect both static proxies are cleared.
 */
package com.talsafen.sfly.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.Logger;

/**
 * NetRoadSetActivity's binding to the VPN service; the drawer screen's, which hands the service
 * the user's unlock, VIP and PC speed flags.
 */
class VpnServiceConnection implements ServiceConnection {
    /**
     * True when built for MainActivity; the activity argument itself is not kept.
     */
    private final boolean main;

    VpnServiceConnection(NetRoadSetActivity activity) {
        main = false;
    }

    VpnServiceConnection(MainActivity activity) {
        main = true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (!main) {
            NetRoadSetActivity.iService = IVpnService.Stub.asInterface(service);
            return;
        }
        MainActivity.vpnService = IVpnService.Stub.asInterface(service);
        // The generated asInterface returns null for a null binder, so setConfig only runs on a
        // live proxy.
        if (MainActivity.vpnService == null) {
            return;
        }
        try {
            MainActivity.vpnService.setConfig(UserManager.getInstance().isUnlocked(),
                    UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed());
        } catch (RemoteException e) {
            Logger.logD("setConfig: " + e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        NetRoadSetActivity.iService = null;
        MainActivity.vpnService = null;
    }
}
