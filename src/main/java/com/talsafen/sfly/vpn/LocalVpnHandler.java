/*
 * Every message this handler receives starts a DelayedResendThread, which reposts message 0 on the
 * service's mHandler one minute later.
 */
package com.talsafen.sfly.vpn;

import android.os.Handler;
import android.os.Message;

class LocalVpnHandler extends Handler {
	final LocalVpnService service;

	LocalVpnHandler(LocalVpnService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		new DelayedResendThread(this).start();
	}
}
