/*
 * Connection for binding global acceleration to the VPN service. It publishes the remote interface
 * in the activity's static vpnRemote field, which is null before connecting and after
 * disconnecting, so callers must check it.
 */
package com.talsafen.sfly.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talsafen.sfly.ipc.IVpnService;

/**
 * Global acceleration's binding to the VPN service.
 */
class InterconnectionServiceConnection implements ServiceConnection {
    InterconnectionServiceConnection(NetworkInsertInterconnectionActivity activity) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        NetworkInsertInterconnectionActivity.vpnRemote = IVpnService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the field on disconnect keeps calls from going through a dead binder.
        NetworkInsertInterconnectionActivity.vpnRemote = null;
    }
}
