/*
 * A download callback that ties a speed-test download to a separate sampling thread and a shared
 * NetWorkSpeedInfo. The thread is started when the download starts. Progress updates write the
 * latest byte counts into the shared object, and either outcome marks it stopped.
 */
package com.talsafen.sfly.utils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;

import java.io.File;

/**
 * The speed test's download: sampling starts with it, and it ending stops the sampling.
 */
class DownloadProgressCallback extends RequestCallBack<File> {
    private final Thread speedThread;
    private final NetWorkSpeedInfo speedInfo;

    DownloadProgressCallback(FileDownloader downloader, Thread speedThread, NetWorkSpeedInfo speedInfo) {
        this.speedThread = speedThread;
        this.speedInfo = speedInfo;
    }

    @Override
    public void onStart() {
        // Thread.start on a thread that has already started throws IllegalThreadStateException, so
        // a second onStart leaves the thread alone.
        if (speedThread.getState() == Thread.State.NEW) {
            speedThread.start();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Both counters are overwritten, not added to, so speedInfo holds the latest totals the
        // download reported.
        speedInfo.totalBytes = total;
        speedInfo.hadFinishedBytes = current;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // Success and failure both set stopped, so sampling ends however the download ends.
        speedInfo.stopped = true;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        speedInfo.stopped = true;
    }
}
