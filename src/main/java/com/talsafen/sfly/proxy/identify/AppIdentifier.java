/*
 * Maps a local TCP port to the name of the app that owns it. findUidByPort looks the port up in a
 * PortUidMap that ProcNetReader fills. It rereads the table when the port is missing or the table
 * is more than 5 seconds old. getAppNameByPort turns the uid into a package name through
 * PackageManager and keeps the last uid and name for 5 seconds, so repeated hits skip that lookup.
 * A port that cannot be resolved yields "unknown" and bumps an error counter.
 */
package com.talsafen.sfly.proxy.identify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.utils.ExceptionLogger;
import com.talsafen.sfly.vpn.ErrorStorage;
import com.talsafen.sfly.vpn.ErrorStorage.ErrorType;

import java.net.Socket;

public class AppIdentifier {
	private ProcNetReader procNetReader;
	private PortUidMap portUidMap;
	private PackageManager packageManager;
	private String lastAppName;
	// 上一次刷新端口表的时间
	private long lastRefreshTime;
	// 上次找到的uid
	private Integer lastFoundUid;
	// 如果本次查询UID与上一次查询uid相同的话，重复次数+1
	private int repeatCount;
	// 上次查找的时间
	private long lastFoundTime;

	public AppIdentifier(Context context) {
		Log.i("AppIdentifier", "Constructed");
		packageManager = context.getPackageManager();
		// Starting at 0 makes the first lookup always reread the port table, because now minus 0
		// is far above 5000 ms.
		lastRefreshTime = 0l;
		portUidMap = new PortUidMap();
		procNetReader = new ProcNetReader();
		lastFoundUid = null;
		repeatCount = 0;
		lastFoundTime = 0l;
		lastAppName = "unknown";
	}

	private Integer findUidByPort(Integer localPort) {
		Integer ret = 0;
		try {
			int uid = portUidMap.get(localPort);
			long now = System.currentTimeMillis();
			// 未找到或端口表超过5秒未刷新时重新读取
			if (uid == -1 || (now - lastRefreshTime > 5000)) {
				// The map is cleared before the read, so it holds only entries added by this read;
				// a port absent from it reads back as -1 and becomes null.
				portUidMap.clear();
				procNetReader.getTcpLocalPortUIDs(portUidMap);
				lastRefreshTime = now;
				ret = portUidMap.get(localPort);
				if (ret == -1) {
					ret = null;
				}
			} else {
				ret = uid;
			}
		} catch (Exception ex) {
			// Any failure during lookup or reading returns null, so callers treat it the same as
			// an unknown port.
			ret = null;
			ExceptionLogger.logException(ex);
		}
		return ret;
	}

	/**
	 * 名称可能带有":xxx"后缀，只保留冒号前的部分
	 * 
	 * @param uid
	 * @return
	 */
	private String getNameByUid(int uid) {
		String ret = packageManager.getNameForUid(uid);
		if (ret == null) {
			ret = "unknown";
		} else {
			// Shared-uid names come back as name:uid, for example "android.uid.system:1000"
			// becomes "android.uid.system"; a null result, meaning no such uid, becomes "unknown".
			int index = ret.indexOf(":");
			if (index != -1) {
				ret = ret.substring(0, index);
			}
		}
		return ret;
	}
	
	public String identifyBySocket(Socket socket){
		// Passes socket.getPort(), the port of the far end of this socket, as the port to look up.
		int port = socket.getPort();
		return getAppNameByPort(port);
	}

	/**
	 * 根据端口号查找app
	 * 
	 * @param localPort
	 *            本地socket端口号
	 * @return
	 */
	public String getAppNameByPort(int localPort) {
		Integer uid = null;
		try {
			uid = findUidByPort(localPort);
		} catch (Exception ex) {
			Log.w("AppIdentifier",
					"Exception caught when tried to identify local port" + localPort);
			ExceptionLogger.logException(ex);
			return "unknown";
		}
		
		long now = System.currentTimeMillis();
		String ret;
		if (uid == null) {
			Log.w("AppIdentifier",
					"localPort " + localPort + " couldn't be found "
							+ "(lastFoundUid=" + lastFoundUid + ", count="
							+ repeatCount + ", time=" + (now - lastFoundTime)
							+ ")");
			ErrorStorage
					.incrementCounter(ErrorType.APP_IDENTIFIER_UNKNOWN_PORT);
			// This path leaves the cached uid, name and time untouched, so the next resolvable
			// port is compared with the last good result.
			ret = "unknown";
		 } else if (uid.equals(lastFoundUid) &&  (now - lastFoundTime) <= 5000) {
			// 与上一次uid相同且在5秒内，直接使用上次的appName
			repeatCount++;
			// lastFoundTime is not moved here, so the window counts from the last real lookup: uid
			// 10123 resolved at t=0 is reused at t=3000 but looked up again at t=6000, which also
			// resets repeatCount.
			ret = lastAppName;
		 } else {
			ret = getNameByUid(uid.intValue());
			lastFoundUid = uid;
			repeatCount = 0;
			lastFoundTime = now;
			lastAppName = ret;
		}
		return ret;
	}

	
	/**
	 * 有些应用是禁止上网
	 * @param localPort
	 * @return
	 */
	public boolean isAllowToVisitNetByPort(int localPort){
		// An unresolved port passes "unknown" to the config check.
		String ret = getAppNameByPort(localPort);
		return ConfigManager.getInstance().isNetControlApp(ret);
	}
	
}
