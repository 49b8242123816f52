/*
 * Runs a single xUtils download at a time and passes its progress on to the registered listeners.
 * startDownload sets the shared loading flag. Only success, failure or cancel clears it, so a
 * request made while the flag is set is dropped. Every callback of one download gets the same
 * bean, which carries only the name that was passed in.
 */
package com.talsafen.sfly.manager;

import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.talsafen.sfly.callback.DownloadCallback;
import com.talsafen.sfly.data.bean.RewardDownloadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one reward or game app at a time into the download folder, telling its listeners.
 */
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * Static and volatile, so isLoading() sees the current value from any thread without fetching
     * the instance.
     */
    private static volatile boolean loading;

    private final HttpUtils http = new HttpUtils();
    private final List<DownloadCallback<RewardDownloadBean>> listeners = new ArrayList<DownloadCallback<RewardDownloadBean>>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public static boolean isLoading() {
        return loading;
    }

    public void addDownloadListener(DownloadCallback<RewardDownloadBean> listener) {
        // A listener that is already registered (by equals) is not added again, so it gets each
        // event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadCallback<RewardDownloadBean> listener) {
        listeners.remove(listener);
    }

    /**
     * While a download is running this returns with no callback at all; check isLoading() first to
     * know whether the request will run.
     */
    public void startDownload(String url, String name) {
        if (loading) {
            return;
        }
        loading = true;
        final RewardDownloadBean item = new RewardDownloadBean();
        item.setAppPackageName(name);
        // The file goes to the public Downloads folder as the name plus .apk; for example, name
        // com.example.game gives Downloads/com.example.game.apk.
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
        http.download(url, target.getAbsolutePath(), false, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                // Looping over a copy lets a listener add or remove listeners inside its callback
                // without a ConcurrentModificationException.
                for (DownloadCallback<RewardDownloadBean> l : new ArrayList<DownloadCallback<RewardDownloadBean>>(listeners)) {
                    l.onStart(item);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                for (DownloadCallback<RewardDownloadBean> l : new ArrayList<DownloadCallback<RewardDownloadBean>>(listeners)) {
                    l.onLoading(item, total, current, isUploading);
                }
            }

            @Override
            public void onCancelled() {
                // The flag is cleared before the listeners run, so one of them can start the next
                // download from its callback.
                loading = false;
                for (DownloadCallback<RewardDownloadBean> l : new ArrayList<DownloadCallback<RewardDownloadBean>>(listeners)) {
                    l.onCancel(item);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                loading = false;
                for (DownloadCallback<RewardDownloadBean> l : new ArrayList<DownloadCallback<RewardDownloadBean>>(listeners)) {
                    l.onSuccess(item, responseInfo);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loading = false;
                for (DownloadCallback<RewardDownloadBean> l : new ArrayList<DownloadCallback<RewardDownloadBean>>(listeners)) {
                    l.onFailure(item, error, msg);
                }
            }
        });
    }
}
