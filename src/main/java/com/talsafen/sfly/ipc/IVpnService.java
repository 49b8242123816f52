package com.talsafen.sfly.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The VPN service's binder interface: the screens push the user's state and their app lists
 * through it. The service runs in the app's process, so Stub.asInterface hands back the service's
 * own binder object.
 */
public interface IVpnService extends IInterface {
    String DESCRIPTOR = "com.talsafen.sfly.ipc.IVpnService";

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
            throws RemoteException;

    void setConfig(boolean unlock, boolean isVip, boolean pcSpeed) throws RemoteException;

    boolean isPcSpeedOn() throws RemoteException;

    void updateNetControlApps() throws RemoteException;

    void updateRouteApps() throws RemoteException;

    void getLoginedUserInfo() throws RemoteException;

    void getUnloginedUserInfo() throws RemoteException;

    void clearLogin() throws RemoteException;

    String getSessionName() throws RemoteException;

    abstract class Stub {
        public static IVpnService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVpnService ? (IVpnService) local : null;
        }
    }
}
