/*
 * VpnService that owns one DnsProxy. Each start command reads the unlock and isvip boolean extras.
 * They become false if reading throws, and a null intent keeps the previous values. The command
 * then fetches the shared ConfigManager if it has not been fetched yet and replaces the proxy.
 * Destroying the service kills the process.
 */
package com.talsafen.sfly.vpn;

import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.Process;

import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.proxy.DnsProxy;
import com.talsafen.sfly.utils.Logger;

import java.io.IOException;

public class DnsService extends VpnService {

	private DnsProxy proxy;

	/**
	 * Static, so it is fetched once per process and kept across service instances.
	 */
	private static ConfigManager configManager = null;
	private Boolean unlocked = false;
	private Boolean isVip = false;

	@Override
	public void onCreate() {
		Logger.logV("DnsService.onCreate() called");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logV("DnsService.onStartCommand() called");
		if (intent != null) {
			try {
				unlocked = intent.getBooleanExtra("unlock", false);
				isVip = intent.getBooleanExtra("isvip", false);
			} catch (Exception e) {
				unlocked = false;
				isVip = false;
			}
		}
		Logger.logV("User is unlock:" + unlocked);
		Logger.logV("User is vip:" + isVip);
		if (configManager == null) {
			configManager = ConfigManager.getInstance();
		}

		try {
			// Each start command stops the running DnsProxy and starts a new one. On an
			// IOException the service stops.
			if (proxy != null) {
				proxy.terminate();
			}
			proxy = new DnsProxy(this, unlocked,isVip);
			proxy.start();
		} catch (IOException e) {
			e.printStackTrace();
			stopSelf();
		}

		Logger.logV("DnsService.onStartCommand() done");
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Logger.logV("DnsService.onDestroy() called");
		// killProcess ends everything running in this process, not only this service.
		Process.killProcess(Process.myPid());
	}
}
