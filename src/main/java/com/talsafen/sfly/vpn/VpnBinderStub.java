/*
 * Binder stub through which callers drive LocalVpnService. setConfig writes the VIP and unlock
 * flags straight into the service, and starts SS5 only when it is not running and need is true;
 * isPcSpeedOn reports that same running flag. The update methods make ConfigManager rebuild its
 * net-control or app-route data. clearLogin clears user info on a new thread, so the binder call
 * returns at once.
 */
package com.talsafen.sfly.vpn;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.talsafen.sfly.ipc.RemoteVpnStubBase;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.utils.Logger;

class VpnBinderStub extends RemoteVpnStubBase {
	final LocalVpnService service;

	VpnBinderStub(LocalVpnService service) {
		super();
		this.service = service;
	}

	@Override
	public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		Logger.logV("onTransact called , code=" + code);
		// Codes IBinder.LAST_CALL_TRANSACTION and 2 clear the starting flag. Every code, these
		// included, is still passed to the base class.
		if (code == IBinder.LAST_CALL_TRANSACTION||code==2) {
			VpnManager.setStartingVpn(false);
		}
		return super.onTransact(code, data, reply, flags);

	}

	@Override
	public void setConfig(boolean mUnlock, boolean mIsVip, boolean need) {
		service.mIsVip = mIsVip;
		service.mUnlock = mUnlock;
		Logger.logV("LocalVpnService setConfig() is called. mIsVip = " + service.mIsVip + ", mUnlock="
				+ service.mUnlock + ", isSS5Running=" + service.isSS5Running);
		// Example: with isSS5Running false, need true starts SS5, while need false only stores the
		// flags. With isSS5Running true, nothing is started.
		if (!service.isSS5Running && need) {
			service.onStartSS5();
		}
	}

	@Override
	public boolean isPcSpeedOn() {
		return service.isSS5Running;
	}

	@Override
	public void updateNetControlApps() {
		ConfigManager.getInstance().resetNetControl();
		Logger.logV("Call ConfMgr.getInstance().resetNetControl()");
	}

	@Override
	public void updateRouteApps() {
		ConfigManager.getInstance().initOrUpdateAppRouteMap();
		Logger.logV("Call ConfMgr.getInstance().initOrUpdateAppRouteMap()");
	}

	@Override
	public void getLoginedUserInfo() {

	}

	@Override
	public void getUnloginedUserInfo() {

	}

	@Override
	public void clearLogin() {
		new UserClearThread(this).start();
	}
	
}
