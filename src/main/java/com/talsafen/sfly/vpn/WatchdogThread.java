package com.talsafen.sfly.vpn;

import android.os.ParcelFileDescriptor;

/**
 * Keeps the VPN's worker threads alive. The packet engine's hand-over is the VPN issue's work.
 */
class WatchdogThread extends Thread {
    private final LocalVpnService service;
    private volatile boolean running = true;
    private volatile ParcelFileDescriptor tun;

    WatchdogThread(LocalVpnService service) {
        super("vpn-watchdog");
        this.service = service;
    }

    void startThreads() {
    }

    void startTunPacketHandler(ParcelFileDescriptor fd) {
        tun = fd;
    }

    boolean isUP() {
        return running && tun != null;
    }

    void terminate() {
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
