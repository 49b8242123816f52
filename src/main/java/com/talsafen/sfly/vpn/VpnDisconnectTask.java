/*
 * Runnable that calls the service's blocking disconnect on whatever thread runs it.
 */
package com.talsafen.sfly.vpn;

class VpnDisconnectTask implements Runnable {
	final LocalVpnService service;

	VpnDisconnectTask(LocalVpnService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.disconnectBlocking();
	}
}
