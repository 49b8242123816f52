/*
 * On a tap, toggles one app's Wi-Fi flag in the adapter's savedApps map, swaps the row's icon and
 * shows a toast, then sends message 1 to the adapter's handler. A map entry is created on the
 * app's first block. It is dropped when Wi-Fi is unblocked and the mobile-data flag is not set.
 */
package com.talsafen.sfly.data.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.data.bean.SelfSaveRoadAppBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.speed.R;

/**
 * Toggles the Wi-Fi flag for the row, as NetControlClickListener does for mobile data.
 */
class WifiControlClickListener implements View.OnClickListener {
	final NetControlAdapter adapter;
	/**
	 * The row's index into adapter.apps, fixed when the listener is made; a listener must be made
	 * again for a row bound to another position.
	 */
	final int position;

	WifiControlClickListener(NetControlAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		SelfRoadAppBean info = adapter.apps.get(position);
		// The icon is looked up under the tapped view, so the listener must be set on a view that
		// contains wifi_image.
		ImageView img = (ImageView) view.findViewById(R.id.wifi_image);
		SelfSaveRoadAppBean bean = adapter.savedApps.get(info.packageName);
		// A set flag means Wi-Fi is blocked, so this branch lifts the block and shows the on icon.
		if (bean != null && bean.isAllowVistitWIFI()) {
			if (!bean.isAllowVistitNet()) {
				// With no mobile-data block left, the app needs no entry; the bean is still
				// cleared below, but it is no longer in the map.
				adapter.savedApps.remove(info.packageName);
			}
			bean.setAllowVistitWIFI(false);
			img.setImageResource(R.drawable.netcontrol_ic_wifi_on);
			Toast.makeText(adapter.context, adapter.context.getString(R.string.open_app_wifi, info.name),
					Toast.LENGTH_SHORT).show();
		} else {
			// First block for this app: the entry is created with the name, the package and the
			// current time.
			if (bean == null) {
				bean = new SelfSaveRoadAppBean();
				bean.setName(info.name);
				bean.setPackageName(info.packageName);
				bean.setLastTime(System.currentTimeMillis());
				adapter.savedApps.put(info.packageName, bean);
			}
			bean.setAllowVistitWIFI(true);
			img.setImageResource(R.drawable.netcontrol_ic_wifi_off);
			// The flag is stored either way; when the VPN is not connected, the toast says so
			// instead of confirming the block.
			if (!VpnManager.isVpnConnected()) {
				Toast.makeText(adapter.context, R.string.not_open_sfly_vpen, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(adapter.context, adapter.context.getString(R.string.close_app_wifi, info.name),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Sent after every tap, whichever branch ran, so the screen learns the map changed.
		adapter.handler.sendEmptyMessage(1);
	}
}
