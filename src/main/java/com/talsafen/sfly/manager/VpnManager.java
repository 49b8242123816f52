/*
 * Holds the acceleration settings and counters in static fields, so the VPN service and the
 * screens, running in one process, read and write the same values. Most members are plain
 * accessors. getAppsFlowList does real work, sampling per-app traffic from TrafficStats on each
 * call. Nothing here is saved, so every value goes back to its start value when the process
 * restarts. The user location is the exception, because it is read from PreferenceStore.
 */
package com.talsafen.sfly.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.AppNetBean;
import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.data.bean.SelfSaveRoadAppBean;
import com.talsafen.sfly.traffic.bean.FlowInfoBean;
import com.talsafen.sfly.utils.NetworkType;
import com.talsafen.sfly.utils.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The acceleration state that the VPN service writes and the screens read, shared in process.
 */
public class VpnManager {
    /**
     * The two VPN flags are volatile, so a change made on the service's thread is seen at once by
     * the UI thread; the other fields have no such guarantee.
     */
    private static volatile boolean vpnConnected;
    private static volatile boolean startingVpn;
    private static boolean adOpen;
    private static boolean badNetOpen;
    /**
     * Auto route and download notification start on; every other flag starts off.
     */
    private static boolean autoRoute = true;
    private static boolean pcSpeed;
    private static boolean downLoadNotification = true;
    private static int adBlockNum;
    private static String adBlockByMin = "";
    private static String adBlockStartTime = "";
    private static int netBlockNum;
    private static List<AppNetBean> netBlockMap = new ArrayList<AppNetBean>();
    /**
     * A Hashtable, so each single call on it is synchronized; setDownLoadList stores the passed
     * map as it is, with that map's own locking.
     */
    private static Map<String, DownloadBean> downloadList = new Hashtable<String, DownloadBean>();
    private static String routeApps = "";
    private static Map<String, SelfSaveRoadAppBean> netControlAppsList = new HashMap<String, SelfSaveRoadAppBean>();
    private static Map<String, FlowInfoBean> appsFlowList = new HashMap<String, FlowInfoBean>();
    private static String dnsConf = "";
    private static String serverConfig = "";
    private static long speedStartTime;

    public static boolean isVpnConnected() { return vpnConnected; }
    public static void setVpnConnected(boolean connected) { vpnConnected = connected; }
    public static boolean isStartingVpn() { return startingVpn; }
    public static void setStartingVpn(boolean starting) { startingVpn = starting; }
    public static boolean isAdOpen() { return adOpen; }
    public static void setAdOpen(boolean open) { adOpen = open; }
    public static boolean isBadNetOpen() { return badNetOpen; }
    public static void setBadNetOpen(boolean open) { badNetOpen = open; }
    public static boolean isAutoRoute() { return autoRoute; }
    public static void setAutoRoute(boolean auto) { autoRoute = auto; }
    public static boolean isPcSpeed() { return pcSpeed; }
    public static void setPcSpeed(boolean on) { pcSpeed = on; }
    public static boolean isDownLoadNotification() { return downLoadNotification; }
    public static void setDownLoadNotification(boolean on) { downLoadNotification = on; }
    public static int getAdBlockNum() { return adBlockNum; }
    public static void setAdBlockNum(int num) { adBlockNum = num; }
    public static String getAdBlockByMin() { return adBlockByMin; }
    public static void setAdBlockByMin(String json) { adBlockByMin = json; }
    public static String getAdBlockStartTime() { return adBlockStartTime; }
    public static void setAdBlockStartTime(String time) { adBlockStartTime = time; }
    public static int getNetBlockNum() { return netBlockNum; }
    public static void setNetBlockNum(int num) { netBlockNum = num; }
    public static List<AppNetBean> getNetBlockMap() { return netBlockMap; }
    /**
     * Stores the caller's list itself, and the getter returns it too, so changes made through
     * either reference show in both.
     */
    public static void setNetBlockMap(List<AppNetBean> list) { netBlockMap = list; }
    public static Map<String, DownloadBean> getDownloadList() { return downloadList; }
    public static void setDownLoadList(Map<String, DownloadBean> list) { downloadList = list; }
    public static String getRouteApps() { return routeApps; }
    public static void setRouteApps(String json) { routeApps = json; }
    public static Map<String, SelfSaveRoadAppBean> getNetControlAppsList() { return netControlAppsList; }
    /**
     * Unlike the other setters, this copies the map, so later changes to the caller's map do not
     * reach here; the getter hands out the live copy.
     */
    public static void setNetControlAppsList(Map<String, SelfSaveRoadAppBean> apps) { netControlAppsList = new HashMap<String, SelfSaveRoadAppBean>(apps); }

    /**
     * Each installed app's traffic: what its uid has used since the last reading (at the first, so
     * far) counts to the network that is active now; with none, nothing is read.
     */
    public static Map<String, FlowInfoBean> getAppsFlowList() {
        Context context = SFlyApplication.getInstance().getAppContext();
        NetworkType network = new WifiUtils(context).getNetworkInfo();
        // With no active network there is nothing to count against, so the last totals come back
        // unchanged.
        if (network == NetworkType.NONE) {
            return appsFlowList;
        }
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // An app seen for the first time gets a new bean before its bytes are counted.
            if (!appsFlowList.containsKey(app.packageName)) {
                appsFlowList.put(app.packageName, new FlowInfoBean());
            }
            // TrafficStats returns a negative value (UNSUPPORTED) when a uid's counts cannot be
            // read, so each side is clamped to 0. Received plus sent bytes, for example 300 + 200
            // = 500, go to count with a flag that tells whether the network is Wi-Fi.
            appsFlowList.get(app.packageName).count(Math.max(TrafficStats.getUidRxBytes(app.uid), 0)
                    + Math.max(TrafficStats.getUidTxBytes(app.uid), 0), network == NetworkType.WIFI);
        }
        return appsFlowList;
    }

    public static String getDnsConf() { return dnsConf; }
    public static void setDnsConf(String conf) { dnsConf = conf; }
    public static String getServerConfig() { return serverConfig; }
    public static void setServerConfig(String config) { serverConfig = config; }
    /**
     * The one value not held in this class: it is read from the preferences on each call.
     */
    public static String getSavedUserLocation() { return PreferenceStore.getInstance().getUserLocation(); }
    public static long getSpeedStartTime() { return speedStartTime; }
    public static void setSpeedStartTime(long time) { speedStartTime = time; }
}
