package com.talsafen.sfly.ui.fragment;

import com.talsafen.sfly.ui.WifiSpeedTestThread;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * The tiled home's Wi-Fi speed test, stored under the network's name.
 */
class WifiTestThread extends WifiSpeedTestThread {
    private final MainFragmentNEW1 fragment;

    WifiTestThread(MainFragmentNEW1 fragment, String ssid) {
        super(fragment.speedInfo, ssid);
        this.fragment = fragment;
    }

    @Override
    protected HttpHandler<File> download() {
        return fragment.downloadHandler;
    }
}
