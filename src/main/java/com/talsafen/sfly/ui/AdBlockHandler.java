package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talsafen.sfly.data.adapter.AdBlockNoAppAdapter;
import com.talsafen.sfly.data.adapter.AppListAdapter;
import com.talsafen.sfly.data.bean.AdBlockNoAppModel;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.speed.R;


/**
 * The ad-block screen's messages, as AdScanHandler's for the ad-security screen: 1 a scan step
 * (arg1 the percent; at 100 the found video apps, or the blocked ones when none is installed),
 * 3 the VPN state changed (the count is shown), 4 the VPN did not answer in time.
 */
class AdBlockHandler extends Handler {
    private final AdBlockActivity activity;

    AdBlockHandler(AdBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.pendingIndex = msg.arg1;
                activity.progressText.setVisibility(msg.arg1 < 100 ? View.VISIBLE : View.GONE);
                activity.progressText.setText(msg.arg1 + "%");
                if (msg.arg1 == 100) {
                    showApps();
                }
                break;
            case 3:
                activity.blockNumText.setText(String.valueOf(VpnManager.getAdBlockNum()));
                activity.adStatusText.setText(activity.adOpen ? R.string.ad_blocking_video : R.string.suggest_open_ad_block);
                break;
            case 4:
                if (activity.interceptDialog != null && activity.interceptDialog.isShowing()) {
                    activity.interceptDialog.dismiss();
                    if (activity.vpnRequested) {
                        Toast.makeText(activity, R.string.start_vpn_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showApps() {
        if (!activity.packageInfos.isEmpty()) {
            activity.adapter2 = new AppListAdapter(activity.packageInfos);
            activity.adGridView.setAdapter(activity.adapter2);
            return;
        }
        activity.noAppModels = AdBlockNoAppModel.videoApps(activity);
        activity.adapter = new AdBlockNoAppAdapter(activity, activity.noAppModels);
        activity.adGridView.setAdapter(activity.adapter);
    }
}
