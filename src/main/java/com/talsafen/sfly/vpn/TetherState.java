package com.talsafen.sfly.vpn;

// Indicates whether wifi-hotspot or tethering is turned on or off.
enum TetherState {
	/**
	 * VpnConnectionManager reads tetherOrWifiHotspotState and compares it with UP.
	 */
	UP, DOWN, UNKNOWN
}
