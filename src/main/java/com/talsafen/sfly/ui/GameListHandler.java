/*
 * Main-thread handler that LoadSpeedThread signals with MSG_UPDATE_UI after the games are
 * filtered; it redraws the activity's list.
 */
package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;

import com.talsafen.sfly.data.adapter.GameListAdapter;

/**
 * The optimised games are loaded: the list redraws.
 */
class GameListHandler extends Handler {
    private final NetworkInterconnectionActivity activity;

    GameListHandler(NetworkInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GameListAdapter.MSG_UPDATE_UI) {
            // The adapter must already exist when the message arrives.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
