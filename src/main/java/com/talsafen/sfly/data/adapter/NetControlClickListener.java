/*
 * Toggles one app's net flag when its data control is tapped. If the app has a saved entry with
 * the flag set, the flag is cleared; when the Wi-Fi flag is also clear, the entry is dropped and
 * denyAppStop is called for the package. A saved entry with the flag clear gets it set. An app
 * with no entry gets a new one with the flag set, its name and the current time. Each path updates
 * the icon in place and sends handler message 1.
 */
package com.talsafen.sfly.data.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talsafen.sfly.analysis.AppControlAnalyzer;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.data.bean.SelfSaveRoadAppBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.speed.R;

class NetControlClickListener implements View.OnClickListener {
	/**
	 * The position is fixed when the row is bound and looked up in adapter.apps only at click
	 * time.
	 */
	final NetControlAdapter adapter;
	final int position;

	NetControlClickListener(NetControlAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		SelfRoadAppBean info = this.adapter.apps
				.get(this.position);
		// Searched within the clicked view, which is the row's data-control layout, so only this
		// row's data icon changes.
		ImageView img = (ImageView) view
				.findViewById(R.id.data_image);
		if (this.adapter.savedApps
				.get(info.packageName) != null) {
			boolean wifi = this.adapter.savedApps
					.get(info.packageName).isAllowVistitWIFI();
			SelfSaveRoadAppBean roadAppBean = this.adapter.savedApps
					.get(info.packageName);
			if (roadAppBean.isAllowVistitNet()) {
				if (!wifi) {
					// The entry leaves the map first; the following call still clears the flag on
					// the local reference, which the map no longer holds.
					this.adapter.savedApps.remove(info.packageName);
					AppControlAnalyzer
							.getInstance().denyAppStop(info.packageName);
				}
				roadAppBean.setAllowVistitNet(false);
				img.setImageResource(R.drawable.netcontrol_ic_data_on);
				Toast.makeText(
						this.adapter.context,
						this.adapter.context.getResources()
								.getString(R.string.open_app_net, info.name),
						Toast.LENGTH_SHORT).show();

			} else {
				// The flag is set whether or not the VPN is connected; only the toast message
				// differs.
				if (!VpnManager.isVpnConnected()) {
					Toast.makeText(this.adapter.context,
							R.string.not_open_sfly_vpen,
							Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(
						this.adapter.context,
						this.adapter.context.getResources()
								.getString(R.string.close_app_net, info.name),
						Toast.LENGTH_SHORT).show();
				this.adapter.savedApps.get(info.packageName)
						.setAllowVistitNet(true);
				img.setImageResource(R.drawable.netcontrol_ic_data_off);
			}
		} else {
			SelfSaveRoadAppBean roadAppBean = new SelfSaveRoadAppBean();
			roadAppBean.setName(info.name);
			roadAppBean.setPackageName(info.packageName);
			roadAppBean.setAllowVistitNet(true);
			// Only entries created here get a name and a timestamp.
			roadAppBean.setLastTime(System.currentTimeMillis());
			this.adapter.savedApps.put(info.packageName,
					roadAppBean);
			img.setImageResource(R.drawable.netcontrol_ic_data_off);
			if (!VpnManager.isVpnConnected()) {
				Toast.makeText(this.adapter.context,
						R.string.not_open_sfly_vpen,
						Toast.LENGTH_SHORT).show();
				
			}else
				Toast.makeText(
					this.adapter.context,
					this.adapter.context.getResources().getString(
							R.string.close_app_net, info.name),
					Toast.LENGTH_SHORT).show();
		}
		this.adapter.handler
				.sendEmptyMessage(1);
	}
}
