package com.talsafen.sfly.ui.fragment;

import com.talsafen.sfly.data.adapter.GameListAdapter;
import com.talsafen.sfly.data.parser.SpeedGameParser;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.AppInfoUtils;

/**
 * Loads the optimised games that are not installed here.
 */
class GameListLoader implements Runnable {
    private final NetworkInterconnectionFragment fragment;

    GameListLoader(NetworkInterconnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SpeedGameParser parser = new SpeedGameParser(PreferenceStore.getInstance().getSpeedGames());
        parser.parse();
        fragment.filterGames(AppInfoUtils.getInstalledPackageNames(), parser.getSpeedGames());
        fragment.handler.sendEmptyMessage(GameListAdapter.MSG_UPDATE_UI);
    }
}
