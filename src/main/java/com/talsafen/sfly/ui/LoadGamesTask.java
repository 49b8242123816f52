/*
 * Background task for OverseasFlyActivity. It parses the stored optimised-game list, has the
 * activity split it by the installed packages, then signals FlyHandler with what 0 to show the
 * groups.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.data.parser.SpeedGameParser;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.AppInfoUtils;

/**
 * Splits the optimised games into the installed ones and the others.
 */
class LoadGamesTask implements Runnable {
    private final OverseasFlyActivity activity;

    LoadGamesTask(OverseasFlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpeedGameParser parser = new SpeedGameParser(PreferenceStore.getInstance().getSpeedGames());
        parser.parse();
        activity.splitGames(AppInfoUtils.getInstalledPackageNames(), parser.getSpeedGames());
        // The message is sent only after the split, so the redraw sees the finished groups.
        activity.handler.sendEmptyMessage(0);
    }
}
