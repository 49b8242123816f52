package com.talsafen.sfly.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talsafen.sfly.data.bean.DownloadBean;

/**
 * The home tab's messages: 2 a start or stop got no answer in 5 s, 4 and 6 a download's progress
 * or end, 5 and 7 refresh the shown state, 8 the stop button may be used again, 9 a start began.
 */
class UiHandler extends Handler {
    private final MainFragmentNEW fragment;

    UiHandler(MainFragmentNEW fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                fragment.clickLocked = false;
                fragment.openingView.setVisibility(View.GONE);
                fragment.refreshVpnState(false);
                break;
            case 4:
            case 6:
                showDownload((DownloadBean) msg.obj);
                break;
            case 5:
            case 7:
                fragment.refreshVpnState(false);
                break;
            case 8:
                MainFragmentNEW.vpnToggleAllowed = true;
                break;
            case 9:
                fragment.wifiControlLayout.setVisibility(View.GONE);
                fragment.openingView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showDownload(DownloadBean bean) {
        String key = String.valueOf(bean.getId());
        if (!fragment.downloadKeys.contains(key)) {
            fragment.downloadKeys.add(key);
        }
        fragment.downloadMap.put(key, bean);
        fragment.downloadAdapter.notifyDataSetChanged();
        fragment.downloadAccelerationView.setVisibility(View.GONE);
        fragment.downloadListView.setVisibility(View.VISIBLE);
    }
}
