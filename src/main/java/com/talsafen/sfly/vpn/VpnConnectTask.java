/*
 * Runnable that connects the service with a blocking call when it is not already connected, and
 * otherwise just marks it connected. Any exception is only printed.
 */
package com.talsafen.sfly.vpn;

class VpnConnectTask implements Runnable {
	final LocalVpnService service;

	VpnConnectTask(LocalVpnService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			if (!LocalVpnService.isVpnConnected(service)) {
				service.connectBlocking();
			} else {
				service.setVpnConnected(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
