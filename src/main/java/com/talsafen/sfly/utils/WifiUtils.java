package com.talsafen.sfly.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talsafen.sfly.SFlyApplication;

/**
 * The Wi-Fi network the phone is on: its name and the DNS servers it hands out.
 */
public class WifiUtils {
    /**
     * Off while a speed test runs, so that its own download is not counted.
     */
    public static volatile boolean speedStatsEnabled = true;

    private final ConnectivityManager connectivity;

    public WifiUtils(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public NetworkType getNetworkInfo() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    /**
     * The speed button's time base while the VPN is off: traffic is counted from now.
     */
    public long resetLastTotalData() {
        return System.currentTimeMillis();
    }

    public boolean isConnected() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static WifiManager wifiManager() {
        return (WifiManager) SFlyApplication.getInstance().getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The SSID without quotes, or "" off Wi-Fi.
     */
    public static String getWifiName(Context context) {
        if (!AppUtils.isWifi()) {
            return "";
        }
        WifiInfo info = wifiManager().getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    /**
     * What the screens show as the network: the SSID on Wi-Fi, else the mobile network's type.
     */
    public static String getNetWorkShowName() {
        if (AppUtils.isWifi()) {
            return getWifiName(SFlyApplication.getInstance().getAppContext());
        }
        ConnectivityManager cm = (ConnectivityManager) SFlyApplication.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : info.getSubtypeName();
    }

    public static NetworkType getNetWorkType(Context context) {
        return new WifiUtils(context).getNetworkInfo();
    }

    private static String ip(int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "."
                + ((address >> 24) & 0xff);
    }

    public static String getWifiDns1() {
        DhcpInfo dhcp = wifiManager().getDhcpInfo();
        return dhcp == null || dhcp.dns1 == 0 ? "" : ip(dhcp.dns1);
    }

    public static String getWifiDns2() {
        DhcpInfo dhcp = wifiManager().getDhcpInfo();
        return dhcp == null || dhcp.dns2 == 0 ? "" : ip(dhcp.dns2);
    }

    /**
     * The Wi-Fi DNS servers as pdnsd's list, e.g. "192.168.1.1,8.8.8.8".
     */
    public static String getWifiDnsConfForCmd() {
        String dns1 = getWifiDns1();
        String dns2 = getWifiDns2();
        if (dns2.isEmpty() || dns2.equals(dns1)) {
            return dns1;
        }
        return dns1.isEmpty() ? dns2 : dns1 + "," + dns2;
    }
}
