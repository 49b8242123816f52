/*
 * Coordinates one speed test. getFlowNet turns off WifiUtils speed stats, creates a fresh
 * NetWorkSpeedInfo and builds a FlowSampler as speedThread without starting it here, then starts
 * DownloadStarter. When sampling ends the sampler calls saveSpeedInfo, which stores the max and
 * average, posts a FlowEvent and turns speed stats back on.
 */
package com.talsafen.sfly.utils;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.event.FlowEvent;
import com.talsafen.sfly.manager.PreferenceStore;
import com.lidroid.xutils.http.HttpHandler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class NetSpeedMonitor {
    /**
     * Written by DownloadStarter and read by FlowSampler to cancel the download.
     */
    HttpHandler<File> downloadHandler;
    Thread speedThread;
    NetWorkSpeedInfo speedInfo = null;

    public void getFlowNet() {
        WifiUtils.speedStatsEnabled = false;
        speedInfo = new NetWorkSpeedInfo();
        speedThread = new FlowSampler(this);
        new DownloadStarter(this).start();
    }

    final void saveSpeedInfo() {
        // Results are stored under the current Wi-Fi name, or under the fixed key "4G_line" when
        // not on Wi-Fi.
        if (AppUtils.isWifi()) {
            String wifiName = WifiUtils.getWifiName(SFlyApplication.getInstance().getAppContext());
            Logger.logD("wifimessage = " + speedInfo.maxBytes + "|||" + speedInfo.averageBytes);
            PreferenceStore.getInstance().setWifiOpenVpenMax(wifiName, speedInfo.maxBytes);
            PreferenceStore.getInstance().setWifiOpenVpenaverage(wifiName, speedInfo.averageBytes);
        } else {
            Logger.logD("wifimessage = " + speedInfo.maxBytes + "|||" + speedInfo.averageBytes);
            PreferenceStore.getInstance().setWifiOpenVpenMax("4G_line", speedInfo.maxBytes);
            PreferenceStore.getInstance().setWifiOpenVpenaverage("4G_line", speedInfo.averageBytes);
        }
        EventBus.getDefault().post(new FlowEvent());
        WifiUtils.speedStatsEnabled = true;
    }

    /**
     * Resets only the "4G_line" entries; values stored under Wi-Fi names are untouched.
     */
    public static void clearViewNet() {
        PreferenceStore.getInstance().setWifiOpenVpenMax("4G_line", 0L);
        PreferenceStore.getInstance().setWifiOpenVpenaverage("4G_line", 0L);
    }
}
