/*
 * Thread that passes a TUN file descriptor to native code. The native handleTun runs until
 * terminate signals stopServer. The Java methods answer questions about a connection by its source
 * port: which app owns it, through AppIdentifier; which route region index ConfigManager assigns
 * to that app; whether traffic goes to the TCP proxy according to AclManager; and whether the app
 * may use the network.
 */
package com.talsafen.sfly.vpn;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.talsafen.sfly.config.AclManager;
import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.proxy.identify.AppIdentifier;
import com.talsafen.sfly.utils.ExceptionLogger;
import com.talsafen.sfly.utils.Logger;

public class TunPacketHandler extends Thread {
	private final static String TAG = "TunPacketHandler";

	private ParcelFileDescriptor		m_fd;
	private AppIdentifier appIdentifier;

	public TunPacketHandler(ParcelFileDescriptor fd,Context context){
		m_fd = fd;
		appIdentifier = new AppIdentifier(context);
	}
	
	public String getAppNameByPort(int sourcePort){
		return appIdentifier.getAppNameByPort(sourcePort);
	}
    
	/**
	 * Returns 0 when the port maps to no app or the app has no route entry. For example, an app
	 * mapped to 2 yields 2.
	 */
	public int getPacketRegionIndex(int appSourcePort) {
		int index = 0;
		String appName = getAppNameByPort(appSourcePort);
		if (appName != null && ConfigManager.getInstance().getAppRouteMap().get(appName) != null) {

			Logger.logV("getPacketRegion3: appName [" + appName + "], index = "+ConfigManager.getInstance().getAppRouteMap().get(appName));
			index = ConfigManager.getInstance().getAppRouteMap().get(appName);
		}
		return index;
	}
    
	/**
	 * Returns true, meaning pass to the proxy, when AclManager has no instance. Otherwise, an app
	 * listed in the ACL returns false.
	 */
	public boolean shouldPassToTcpProxy(int appSourcePort) {
		boolean result = true;
		String appName = getAppNameByPort(appSourcePort);
		if (AclManager.getInstance() != null) {
			result = !AclManager.getInstance().isInAcl(appName);
		}
		return result;
	}
    
	public boolean isAllowToVisitNetByPort(int appSourcePort){
		return appIdentifier.isAllowToVisitNetByPort(appSourcePort);
	}
	    
	public void run() {
		try {
			// Blocks until the native loop returns; an exception is logged and ends the thread.
			handleTun(m_fd.getFd());
			Log.i(TAG, "TunPacketHandler Thread is shutting down gracefully");
		} catch (Exception ex) {
			Log.w(TAG, "Critical Error! Exception thrown from native TunPacketHandler! Going Down..");
			ExceptionLogger.logException(ex);
			Log.i(TAG, "TunPacketHandler Thread is exiting");
		}
	}
	    
	public void terminate() {
		Log.i(TAG, "Signalling native TunPacketHandler to stop..");
		stopServer();
	}
	    
	private native void createGlobalRef();
	private native void stopServer();
	private native void handleTun(int fd);
}
