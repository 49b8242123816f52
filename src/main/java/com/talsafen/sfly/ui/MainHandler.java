package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;

/**
 * The main screen's messages: 1 the user status changed, 2 the back-press window ended.
 */
class MainHandler extends Handler {
    private final MainActivityNEW activity;

    MainHandler(MainActivityNEW activity) {
        this.activity = activity;
    }

    /**
     * Gives the bound VPN service the user's unlock, VIP and PC-speed state.
     */
    static void pushConfig() {
        if (MainActivityNEW.remoteService == null) {
            return;
        }
        try {
            MainActivityNEW.remoteService.setConfig(UserManager.getInstance().isUnlocked(),
                    UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                pushConfig();
                break;
            case 2:
                activity.backPressed = false;
                break;
            default:
                break;
        }
    }
}
