/*
 * Runs as NetSpeedMonitor's speedThread. The contort counter it raises is also what ends
 * FileDownloader's byte loop. Once sampling ends it cancels the download, reduces the recorded
 * sizes to per-second deltas and passes the results to saveSpeedInfo.
 */
package com.talsafen.sfly.utils;

import java.io.File;

/**
 * Thread that records the downloaded file size every second, up to five samples,
 * then computes the maximum and average per-second growth.
 *
 */
class FlowSampler extends Thread {
  final NetSpeedMonitor monitor;

  FlowSampler(NetSpeedMonitor monitor) {
    super();
    this.monitor = monitor;
  }

  @Override
  public void run() {
    super.run();
    File file = new File(FileDownloader.downloadPath);
    while ((this.monitor.speedInfo.contort < 5) &&(!monitor.speedInfo.stopped)) {
      try {
        sleep(1000); // 每秒读取一次文件的大小
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      // Checked again after the sleep, so a stop requested during the sleep skips the pending
      // sample.
      if (monitor.speedInfo.stopped) {
        Logger.logD("startTextService stop= ");
        break;
      }
      monitor.speedInfo.contort += 1;
      monitor.speedInfo.flows.add(file.length());
    }
    if (monitor.downloadHandler != null)
      monitor.downloadHandler.cancel();
    // Each delta is the growth since the previous sample: with lastBytes 0 at the start and flows
    // [100, 350, 500], the deltas are 100, 250 and 150, so maxBytes becomes 250 if it started
    // lower.
    for (int i = 0; i < this.monitor.speedInfo.flows.size(); i++) {
      long fileLength = this.monitor.speedInfo.flows.get(i);
      long currentDownload = fileLength - this.monitor.speedInfo.lastBytes;
      Logger.logD("startTextService = " + this.monitor.speedInfo.flows);
      this.monitor.speedInfo.lastBytes = fileLength;
      if (currentDownload > this.monitor.speedInfo.maxBytes)
        this.monitor.speedInfo.maxBytes = currentDownload;
    }
    // Average is the final size divided by the sample count, e.g. 500 over 3 gives 166 by long
    // division; zero samples would divide by zero, so lastBytes is used instead.
    if (this.monitor.speedInfo.contort == 0)
      this.monitor.speedInfo.averageBytes = this.monitor.speedInfo.lastBytes;
    else {
      this.monitor.speedInfo.averageBytes = this.monitor.speedInfo.lastBytes / this.monitor.speedInfo.contort;
    }
    this.monitor.saveSpeedInfo();
  }
}
