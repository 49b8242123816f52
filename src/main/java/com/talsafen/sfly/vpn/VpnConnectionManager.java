package com.talsafen.sfly.vpn;

import com.talsafen.sfly.notification.PermanentNotification;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.SettingsStore;

/**
 * Decides once, at construction, whether the VPN should connect. shouldConnect requires VPN
 * approval, activeOnWifi and registration, and never changes afterwards.
 */
class VpnConnectionManager {
	final LocalVpnService service;

	public VpnConnectionManager(LocalVpnService service) {
		this.service = service;
		service.logState();
		Logger.logV("isConnected=" + service.isConnected());
		final boolean vpnApproved = LocalVpnService.isVpnApproved(service);
		Logger.logV("isVpnApproved=" + vpnApproved);
		Logger.logV("isMobileNetworkUp=" + service.isMobileNetworkUp());
		Logger.logV("tetherOrWifiHotspotState=" + service.tetherOrWifiHotspotState);
		if (service.tetherOrWifiHotspotState == TetherState.UP) {
			}      
		// the stored wifi setting is read but always treated as enabled
		SettingsStore.getInstance().shouldActiveOnWifi();
		activeOnWifi = true;
		final boolean isRegistered = SettingsStore.getInstance().isRegistered();
		        Logger.logV("isRegistered=" + isRegistered);
		        shouldConnect = vpnApproved && activeOnWifi && isRegistered;
		        // Because activeOnWifi is always true here, needsApproval is true exactly when the
		        // VPN is not approved.
		        needsApproval = vpnApproved ? false : activeOnWifi;
	}

	/**
	 * The VPN should have been connected. Make it so, if possible.
	 * 
	 * @param reason
	 *            Why we are connecting the VPN. Used for diagnostic purposes only.
	 */
	private void connectVpn(final String reason) {
		Logger.logV("connecting VPN, reason: %s" + reason);
		service.connect();
	}

	/**
	 * @param reason
	 *            Why we are connecting the VPN. Used for diagnostic purposes only.
	 */
	public void possiblyConnect(final String reason) {
		// Connects only when not already connected. possiblyConnectOrRestartConnection instead
		// calls connect even when a connection exists.
		if (!LocalVpnService.isVpnConnected(service) && shouldConnect) {
			connectVpn(reason);
		}
		updateApprovalNotificationState();
	}

	/**
	 * The permanent notification shows the VPN's current state (when the user keeps it on).
	 */
	public void updateApprovalNotificationState() {
		PermanentNotification.notify(service, "", 0);
	}

	/**
	 * @param reason
	 *            Why we are connecting the VPN. Used for diagnostic purposes only.
	 */
	public void possiblyConnectOrRestartConnection(final String reason) {
		// When the VPN should not connect, an existing connection is torn down rather than left
		// running.
		if (shouldConnect) {
			connectVpn(reason);
		} else {
			boolean vpnConnected = LocalVpnService.isVpnConnected(service);
			Logger.logV("vpnConnected=" + vpnConnected);
			if (vpnConnected) {
				Logger.logV("possiblyConnectOrRestartConnection(): Should NOT connect VPN, " + "disconnecting the VPN..");
				service.disconnect();
			}
		}
		updateApprovalNotificationState();
	}

	private final boolean shouldConnect;
	private final boolean needsApproval;
	private final boolean activeOnWifi;
}
