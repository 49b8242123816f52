package com.talsafen.sfly.proxy;

import android.net.VpnService;

import java.io.IOException;

/**
 * The PC-speed SOCKS5 proxy thread. Serving SOCKS5 is the PC-speed issue's work.
 */
public class SS5Proxy extends Thread {
    private final VpnService service;
    private volatile boolean running = true;

    public SS5Proxy(VpnService service) throws IOException {
        super("ss5-proxy");
        this.service = service;
    }

    public void terminate() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
