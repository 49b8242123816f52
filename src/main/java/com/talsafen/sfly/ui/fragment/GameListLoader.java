/*
 * Background job that parses the stored speed-game list and hands it to one of two screens, picked
 * by the constructor. For MainFragmentNEW1 the games go to applyGameList and message 4 follows.
 * For NetworkInterconnectionFragment they are filtered against the installed package names and
 * MSG_UPDATE_UI follows. Either way the screen redraws on its handler after the data is in place.
 */
package com.talsafen.sfly.ui.fragment;

import com.talsafen.sfly.data.adapter.GameListAdapter;
import com.talsafen.sfly.data.parser.SpeedGameParser;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.AppInfoUtils;

/**
 * Loads the optimised games that are not installed here; for the tiled home, the games that mark
 * its accelerated apps.
 */
class GameListLoader implements Runnable {
    private final NetworkInterconnectionFragment fragment;
    private final MainFragmentNEW1 home;

    GameListLoader(NetworkInterconnectionFragment fragment) {
        this.fragment = fragment;
        this.home = null;
    }

    GameListLoader(MainFragmentNEW1 home) {
        this.fragment = null;
        this.home = home;
    }

    @Override
    public void run() {
        SpeedGameParser parser = new SpeedGameParser(PreferenceStore.getInstance().getSpeedGames());
        parser.parse();
        // Exactly one of home and fragment is set, and home is checked first.
        if (home != null) {
            MainFragmentNEW1.applyGameList(home, parser.getSpeedGames());
            home.handler.sendEmptyMessage(4);
            return;
        }
        fragment.filterGames(AppInfoUtils.getInstalledPackageNames(), parser.getSpeedGames());
        fragment.handler.sendEmptyMessage(GameListAdapter.MSG_UPDATE_UI);
    }
}
