package com.talsafen.sfly.ui;

import com.talsafen.sfly.utils.FileDownloader;

/**
 * Starts the home screen's test download off the main thread; its sampler starts with it.
 */
class SpeedTestStarterThread extends Thread {
    private final NewMainFragment fragment;

    SpeedTestStarterThread(NewMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.downloadHandler = new FileDownloader().getFileFromUrlTfILE(fragment.speedInfo, fragment.workerThread);
    }
}
