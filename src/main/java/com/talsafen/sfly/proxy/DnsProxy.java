package com.talsafen.sfly.proxy;

import android.net.VpnService;

import java.io.IOException;

/**
 * The VPN's local DNS proxy thread. Answering, blocking and reporting are the VPN issue's work.
 */
public class DnsProxy extends Thread {
    private final VpnService service;
    private final boolean unlock;
    private final boolean isVip;
    private volatile boolean running = true;

    public DnsProxy(VpnService service, boolean unlock, boolean isVip) throws IOException {
        super("dns-proxy");
        this.service = service;
        this.unlock = unlock;
        this.isVip = isVip;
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
