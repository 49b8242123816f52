package com.talsafen.sfly.ui.fragment;

import com.talsafen.sfly.utils.FileDownloader;

/**
 * Starts the tiled home's test download off the main thread; its sampler starts with it.
 */
class NetCheckThread extends Thread {
    private final MainFragmentNEW1 fragment;

    NetCheckThread(MainFragmentNEW1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.downloadHandler = new FileDownloader().getFileFromUrlTfILE(fragment.speedInfo, fragment.thread);
    }
}
