package com.talsafen.sfly.callback;

import com.talsafen.sfly.data.bean.DownloadBean;

/**
 * Told of the downloads the VPN engine accelerates.
 */
public interface AcceleratedDownloadListener {
    void onProcess(DownloadBean bean);

    void onComplete(DownloadBean bean);
}
