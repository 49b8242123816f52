/*
 * Listens for com.sfly.upstatus.downloadnotification broadcasts and sets VpnManager's
 * download-notification flag from them. Turning the flag off also cancels the current download
 * notification.
 */
package com.talsafen.sfly.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.notification.DownloadNotifier;

class DownloadNotificationReceiver extends BroadcastReceiver {
	final LocalVpnService service;

	DownloadNotificationReceiver(LocalVpnService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.sfly.upstatus.downloadnotification")) {
			// A broadcast without this extra counts as true and turns the notification on.
			Boolean status = intent.getBooleanExtra(LocalVpnService.UP_DOWNLOAD_NOTIFICATION, true);
			if (status) {
				
				VpnManager.setDownLoadNotification(true);
			} else {
				VpnManager.setDownLoadNotification(false);
				DownloadNotifier.cancel(SFlyApplication.getInstance());
				
			}
		}
	}
}
