package com.talsafen.sfly.ui;

import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.utils.FileDownloader;

import java.io.File;

/**
 * Samples the test download's size once a second, five times, then works out the top and average
 * speed per second and tells the screen.
 */
class SpeedRunnable extends Thread {
    private final WifiControlActivity activity;

    SpeedRunnable(WifiControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NetWorkSpeedInfo info = activity.speedInfo;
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
        if (activity.downloadHandler != null) {
            activity.downloadHandler.cancel();
        }
        for (long length : info.flows) {
            info.maxBytes = Math.max(info.maxBytes, length - info.lastBytes);
            info.lastBytes = length;
        }
        info.averageBytes = info.contort == 0 ? info.lastBytes : info.lastBytes / info.contort;
        activity.speedHandler.sendEmptyMessage(1);
    }
}
