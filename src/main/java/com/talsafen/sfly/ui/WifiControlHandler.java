/*
 * Runs WifiControlActivity1's UI updates on the handler's thread. A reset reads the VPN state into
 * the activity and shows speed as on only when the VPN is connected and the device is on Wi-Fi.
 * Download messages merge DownloadBean entries into the activity's keyed list, and flow messages
 * refresh the speed figures. The activity's downloadKeys list and downloadMap are shared state
 * that show keeps in step.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;

import java.util.Map;

/**
 * Wi-Fi boost's messages: MSG_RESET shows whether the VPN came up, MSG_DOWNLOAD_PROCESS and
 * MSG_UPDATE_DOWNLOAD_STATUS a download's progress or end, MSG_UPDATE_FLOW the speed figures,
 * MSG_UPDATE_DOWNLOAD the downloads the VPN has seen.
 */
class WifiControlHandler extends Handler {
    private final WifiControlActivity1 activity;

    WifiControlHandler(WifiControlActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WifiControlActivity1.MSG_RESET:
                // The wait dialog is only dismissed when one exists.
                if (activity.vpnDialog != null) {
                    activity.vpnDialog.dismiss();
                }
                activity.vpnConnected = VpnManager.isVpnConnected();
                activity.updateSpeedState(activity.vpnConnected && AppUtils.isWifi());
                activity.updateFlowInfo();
                break;
            case WifiControlActivity1.MSG_DOWNLOAD_PROCESS:
            case WifiControlActivity1.MSG_UPDATE_DOWNLOAD_STATUS:
                // A download update carries one bean, and its numeric id becomes the string key:
                // for example, id 42 gives "42".
                DownloadBean bean = (DownloadBean) msg.obj;
                show(String.valueOf(bean.getId()), bean);
                break;
            case WifiControlActivity1.MSG_UPDATE_FLOW:
                activity.updateFlowInfo();
                break;
            case WifiControlActivity1.MSG_UPDATE_DOWNLOAD:
                // Replays every download VpnManager holds, updating rows already shown and adding
                // new ones.
                for (Map.Entry<String, DownloadBean> entry : VpnManager.getDownloadList().entrySet()) {
                    show(entry.getKey(), entry.getValue());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps downloadKeys free of duplicates while downloadMap holds the newest bean per key, then
     * swaps the empty placeholder view for the list.
     */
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
