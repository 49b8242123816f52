/*
 * Main-thread handler that drives NetworkedControlActivity's app list. It refills the activity's
 * static list, creates and attaches the adapter the first time, and otherwise asks the activity to
 * redraw rows or to load one filtered group.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;

import com.talsafen.sfly.data.adapter.NetControlAdapter;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;

import java.util.List;

/**
 * NetworkedControlActivity's messages: 0 shows the loaded apps (obj), 1 redraws the rows after a
 * change, 5 loads the group the filter chose (obj 0 all, 1 system, 2 user apps).
 */
class ControlHandler extends Handler {
    private final NetworkedControlActivity activity;

    ControlHandler(NetworkedControlActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The static list is cleared and refilled in place, so an adapter built on an
                // earlier load keeps the same list object and sees the new rows.
                NetworkedControlActivity.roadAppList.clear();
                NetworkedControlActivity.roadAppList.addAll((List<SelfRoadAppBean>) msg.obj);
                // The adapter is built only on the first load; later loads reuse it.
                if (activity.adapter == null) {
                    activity.adapter = new NetControlAdapter(activity, this, NetworkedControlActivity.roadAppList,
                            activity.controlAppsMap, activity.flowMap);
                    activity.appControlList.setAdapter(activity.adapter);
                }
                activity.sortApps(0);
                break;
            case 1:
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 5:
                // obj must be an Integer; any other type throws ClassCastException here.
                activity.getAllAppWithoutControl((Integer) msg.obj);
                break;
            default:
                break;
        }
    }
}
