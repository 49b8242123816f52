package com.talsafen.sfly.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

/**
 * Told how a download of DownloadManager goes; the item says which one.
 */
public interface DownloadCallback<T> {
    void onStart(T item);

    void onLoading(T item, long totalSize, long currentSize, boolean isUploading);

    void onSuccess(T item, ResponseInfo<File> responseInfo);

    void onFailure(T item, HttpException error, String msg);

    void onCancel(T item);
}
