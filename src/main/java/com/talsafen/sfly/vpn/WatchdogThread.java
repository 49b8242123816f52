package com.talsafen.sfly.vpn;

import android.os.ParcelFileDescriptor;

import com.talsafen.sfly.utils.Logger;

/**
 * Watches the VPN's packet engine: startThreads loads the engine library, startTunPacketHandler
 * hands it the tunnel, and the thread runs until terminate, which stops the engine too. isUP
 * tells whether the engine is handling the tunnel.
 */
class WatchdogThread extends Thread {
    private static boolean engineLoaded;

    private final LocalVpnService service;
    private volatile TunPacketHandler tunHandler;
    private volatile boolean running = true;

    WatchdogThread(LocalVpnService service) {
        super("vpn-watchdog");
        this.service = service;
    }

    void startThreads() {
        synchronized (WatchdogThread.class) {
            if (!engineLoaded) {
                System.loadLibrary("tunengine");
                engineLoaded = true;
            }
        }
    }

    void startTunPacketHandler(ParcelFileDescriptor fd) {
        if (tunHandler != null) {
            tunHandler.terminate();
        }
        tunHandler = new TunPacketHandler(fd, service);
        tunHandler.start();
    }

    boolean isUP() {
        return running && tunHandler != null && tunHandler.isAlive();
    }

    void terminate() {
        running = false;
        if (tunHandler != null) {
            tunHandler.terminate();
        }
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                break;
            }
        }
        Logger.logV("watchdog stopped");
    }
}
