/*
 * Runs UserHandler.clearUserInfo off the calling thread; VpnBinderStub.clearLogin starts it.
 */
package com.talsafen.sfly.vpn;

import com.talsafen.sfly.manager.UserHandler;
import com.talsafen.sfly.utils.Logger;

class UserClearThread extends Thread {
	final VpnBinderStub stub;

	UserClearThread(VpnBinderStub stub) {
		this.stub = stub;
	}

	@Override
	public void run() {
		super.run();
		Logger.logI("UserHandler localvpnservice clear");
		UserHandler.clearUserInfo();
	}
}
