package com.talsafen.sfly.ui;

import com.talsafen.sfly.data.parser.SpeedGameParser;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.AppInfoUtils;

/**
 * Loads global acceleration's apps: the installed optimised games and the apps the user added.
 */
class LoadAppsThread implements Runnable {
    private final NetworkInsertInterconnectionActivity activity;

    LoadAppsThread(NetworkInsertInterconnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeedGameParser parser = new SpeedGameParser(PreferenceStore.getInstance().getSpeedGames());
        parser.parse();
        activity.refreshRoadApps(AppInfoUtils.getInstalledPackageNames(), parser.getSpeedGames());
    }
}
