package com.talsafen.sfly.ui;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * The old Wi-Fi screen's speed test: the same sampling, and the screen takes the figures itself.
 */
class SpeedRunnable extends WifiSpeedTestThread {
    private final WifiControlActivity activity;

    SpeedRunnable(WifiControlActivity activity) {
        super(activity.speedInfo, null);
        this.activity = activity;
    }

    @Override
    protected HttpHandler<File> download() {
        return activity.downloadHandler;
    }

    @Override
    protected void finished() {
        activity.speedHandler.sendEmptyMessage(1);
    }
}
