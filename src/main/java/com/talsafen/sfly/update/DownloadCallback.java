package com.talsafen.sfly.update;

/**
 * Told how an APK download (ApkDownloader) goes.
 */
public interface DownloadCallback {
    void checkUpdateCompleted(Boolean hasUpdate, CharSequence message);

    void downloadCanceled();

    void downloadCompleted(Boolean success, CharSequence message);

    void downloadProgressChanged(int percent);
}
