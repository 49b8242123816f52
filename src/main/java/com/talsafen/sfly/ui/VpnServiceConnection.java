package com.talsafen.sfly.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talsafen.sfly.ipc.IVpnService;

/**
 * NetRoadSetActivity's binding to the VPN service.
 */
class VpnServiceConnection implements ServiceConnection {
    VpnServiceConnection(NetRoadSetActivity activity) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        NetRoadSetActivity.iService = IVpnService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        NetRoadSetActivity.iService = null;
    }
}
