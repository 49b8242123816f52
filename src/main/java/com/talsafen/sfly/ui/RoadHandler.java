/*
 * Runs NetRoadSetActivity's updates on the handler's thread. Message 1 builds a new adapter over
 * roadAppList and passes it this handler.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.talsafen.sfly.data.adapter.RoadAppAdapter;
import com.talsafen.sfly.utils.Logger;

/**
 * NetRoadSetActivity's messages: 1 shows the app list, 2 tells the service the routes changed.
 */
class RoadHandler extends Handler {
    private final NetRoadSetActivity activity;

    RoadHandler(NetRoadSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.adapter = new RoadAppAdapter(activity, this, activity.roadAppList);
            activity.selfRoadList.setAdapter(activity.adapter);
        } else if (msg.what == 2 && NetRoadSetActivity.iService != null) {
            try {
                NetRoadSetActivity.iService.updateRouteApps();
            } catch (RemoteException e) {
                Logger.logV("updateRouteApps failed: " + e);
            }
        }
    }
}
