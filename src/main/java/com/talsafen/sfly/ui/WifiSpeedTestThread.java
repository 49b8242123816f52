package com.talsafen.sfly.ui;

import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.event.FlowEvent;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.FileDownloader;
import com.lidroid.xutils.http.HttpHandler;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * A home screen's speed test of the Wi-Fi it is on, with the VPN up: samples the test download's
 * size once a second, five times, then stores the top and average speed per second under the
 * network's name and tells the screens (FlowEvent).
 */
public class WifiSpeedTestThread extends Thread {
    private NewMainFragment fragment;
    private final NetWorkSpeedInfo info;
    private final String ssid;

    WifiSpeedTestThread(NewMainFragment fragment, String ssid) {
        this(fragment.speedInfo, ssid);
        this.fragment = fragment;
    }

    protected WifiSpeedTestThread(NetWorkSpeedInfo info, String ssid) {
        this.info = info;
        this.ssid = ssid;
    }

    /** The running test download, set once it has started. */
    protected HttpHandler<File> download() {
        return fragment.downloadHandler;
    }

    @Override
    public void run() {
        File file = new File(FileDownloader.downloadPath);
        while (info.contort < 5 && !info.stopped) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            info.contort += 1;
            info.flows.add(file.length());
        }
        if (download() != null) {
            download().cancel();
        }
        for (long length : info.flows) {
            info.maxBytes = Math.max(info.maxBytes, length - info.lastBytes);
            info.lastBytes = length;
        }
        info.averageBytes = info.contort == 0 ? info.lastBytes : info.lastBytes / info.contort;
        finished();
    }

    /** The figures are in: they are stored under the network's name and the screens told. */
    protected void finished() {
        PreferenceStore.getInstance().setWifiOpenVpenMax(ssid, info.maxBytes);
        PreferenceStore.getInstance().setWifiOpenVpenaverage(ssid, info.averageBytes);
        EventBus.getDefault().post(new FlowEvent());
    }
}
