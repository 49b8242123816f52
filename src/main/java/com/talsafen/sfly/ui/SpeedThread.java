package com.talsafen.sfly.ui;

import com.talsafen.sfly.utils.FileDownloader;

/**
 * Starts the old Wi-Fi screen's test download off the main thread and keeps its handle.
 */
class SpeedThread extends Thread {
    private final WifiControlActivity activity;

    SpeedThread(WifiControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.downloadHandler = new FileDownloader().getFileFromUrlTfILE(activity.speedInfo, activity.speedThread);
    }
}
