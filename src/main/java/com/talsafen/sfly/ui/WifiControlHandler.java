package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;

import java.util.Map;

/**
 * Wi-Fi boost's messages: 2 shows whether the VPN came up, 4 and 6 a download's progress or end,
 * 5 the speed figures, 7 the downloads the VPN has seen.
 */
class WifiControlHandler extends Handler {
    private final WifiControlActivity1 activity;

    WifiControlHandler(WifiControlActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (activity.vpnDialog != null) {
                    activity.vpnDialog.dismiss();
                }
                activity.vpnConnected = VpnManager.isVpnConnected();
                activity.updateSpeedState(activity.vpnConnected && AppUtils.isWifi());
                activity.updateFlowInfo();
                break;
            case 4:
            case 6:
                DownloadBean bean = (DownloadBean) msg.obj;
                show(String.valueOf(bean.getId()), bean);
                break;
            case 5:
                activity.updateFlowInfo();
                break;
            case 7:
                for (Map.Entry<String, DownloadBean> entry : VpnManager.getDownloadList().entrySet()) {
                    show(entry.getKey(), entry.getValue());
                }
                break;
            default:
                break;
        }
    }

    private void show(String key, DownloadBean bean) {
        if (!activity.downloadKeys.contains(key)) {
            activity.downloadKeys.add(key);
        }
        activity.downloadMap.put(key, bean);
        activity.downloadAdapter.notifyDataSetChanged();
        activity.downloadAccelerationView.setVisibility(View.GONE);
        activity.downloadListView.setVisibility(View.VISIBLE);
    }
}
