/*
 * On a background thread, removes any pending what=0 message from the service's mHandler and
 * queues a new one due 60 000 ms later.
 */
package com.talsafen.sfly.vpn;

class DelayedResendThread extends Thread {
	final LocalVpnHandler handler;

	DelayedResendThread(LocalVpnHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		handler.service.mHandler.removeMessages(0);
		handler.service.mHandler.sendEmptyMessageDelayed(0, 60000);
	}
}
