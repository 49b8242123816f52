/*
 * Background task for NetworkInterconnectionActivity. It parses the stored optimised games and has
 * the activity filter them against the installed packages, then signals GameListHandler.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.data.adapter.GameListAdapter;
import com.talsafen.sfly.data.parser.SpeedGameParser;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.AppInfoUtils;

/**
 * Loads the optimised games that are not installed here.
 */
class LoadSpeedThread implements Runnable {
    private final NetworkInterconnectionActivity activity;

    LoadSpeedThread(NetworkInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeedGameParser parser = new SpeedGameParser(PreferenceStore.getInstance().getSpeedGames());
        parser.parse();
        activity.filterSpeedGames(AppInfoUtils.getInstalledPackageNames(), parser.getSpeedGames());
        // The redraw goes through the handler after filtering, because this runnable may run off
        // the main thread.
        activity.handler.sendEmptyMessage(GameListAdapter.MSG_UPDATE_UI);
    }
}
