/*
 * Shares quickApps with the activity's adapter. Each redraw path refreshes the empty and VIP state
 * before it notifies the adapter. The VPN remote and the wait dialog are static fields on the
 * activity and may be null, so each is checked before use.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.talsafen.sfly.data.adapter.RoadAppAdapter;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.utils.Logger;

import java.util.List;

/**
 * Global acceleration's messages: 0 shows the loaded apps (obj), 2 tells the service the routes
 * changed, 7 and 8 redraw the state, MSG_ITEM_START restarts the app of row arg1 on its road.
 */
class RoadAppHandler extends Handler {
    private final NetworkInsertInterconnectionActivity activity;

    RoadAppHandler(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Cleared and refilled in place because the adapter reads this same list. obj has
                // to be a List of SelfRoadAppBean, or the unchecked cast fails when an element is
                // used.
                activity.quickApps.clear();
                activity.quickApps.addAll((List<SelfRoadAppBean>) msg.obj);
                if (NetworkInsertInterconnectionActivity.waitDialog != null) {
                    NetworkInsertInterconnectionActivity.waitDialog.dismiss();
                }
                activity.refreshEmptyState();
                activity.refreshVipState();
                activity.adapter.notifyDataSetChanged();
                break;
            case 2:
                if (NetworkInsertInterconnectionActivity.vpnRemote != null) {
                    try {
                        NetworkInsertInterconnectionActivity.vpnRemote.updateRouteApps();
                    } catch (RemoteException e) {
                        // A failed call to the service is only logged, and the route update is not
                        // retried.
                        Logger.logV("updateRouteApps failed: " + e);
                    }
                }
                break;
            case 7:
            case 8:
                activity.refreshEmptyState();
                activity.refreshVipState();
                activity.adapter.notifyDataSetChanged();
                break;
            case RoadAppAdapter.MSG_ITEM_START:
                // arg1 is the row's position in quickApps; an index outside the list throws.
                activity.clearAppRoad(activity.quickApps.get(msg.arg1).packageName);
                break;
            default:
                break;
        }
    }
}
