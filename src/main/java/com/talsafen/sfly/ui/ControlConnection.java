/*
 * Publishes the bound VPN service into a static field of NetworkedControlActivity, shared by all
 * its instances.
 */
package com.talsafen.sfly.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talsafen.sfly.ipc.IVpnService;

/**
 * NetworkedControlActivity's binding to the VPN service.
 */
class ControlConnection implements ServiceConnection {
    ControlConnection(NetworkedControlActivity activity) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the binder in the IVpnService interface.
        NetworkedControlActivity.vpnRemote = IVpnService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the connection to the service is lost; clearing the field stops calls on a
        // dead binder.
        NetworkedControlActivity.vpnRemote = null;
    }
}
