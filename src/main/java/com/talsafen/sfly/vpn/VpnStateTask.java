/*
 * When run, stores the service's current state description as the localVpnState string preference.
 */
package com.talsafen.sfly.vpn;

import com.talsafen.sfly.utils.VpnPreferences;

class VpnStateTask implements Runnable {
	final LocalVpnService service;

	VpnStateTask(LocalVpnService service) {
		this.service = service;
	}

	@Override
	public void run() {
		VpnPreferences.localVpnState(service.getApplicationContext()).setString(
				service.getStateDescription());
	}
}
