package com.talsafen.sfly.ipc;

import android.os.Binder;
import android.os.IBinder;

/**
 * Base of the VPN service's binder: attaches itself as the IVpnService of its binder.
 */
public abstract class RemoteVpnStubBase extends Binder implements IVpnService {

    public RemoteVpnStubBase() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public String getSessionName() {
        return getClass().getName();
    }
}
