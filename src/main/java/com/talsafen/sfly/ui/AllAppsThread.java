package com.talsafen.sfly.ui;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps of one group (AppInfoUtils' modes) and hands them to the screen.
 */
class AllAppsThread extends Thread {
    private final NetworkedControlActivity activity;
    private final int type;

    AllAppsThread(NetworkedControlActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        List<SelfRoadAppBean> apps = new ArrayList<SelfRoadAppBean>();
        AppInfoUtils.getAppInfo(type, apps);
        activity.handler.obtainMessage(0, apps).sendToTarget();
    }
}
