/*
 * Runs the speed-test download on its own thread and stores its handler in the monitor for later
 * cancelling.
 */
package com.talsafen.sfly.utils;

class DownloadStarter extends Thread {
    final NetSpeedMonitor monitor;

    DownloadStarter(NetSpeedMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public void run() {
      monitor.downloadHandler = new FileDownloader().getFileFromUrlTfILE(monitor.speedInfo, monitor.speedThread);
    }
}
