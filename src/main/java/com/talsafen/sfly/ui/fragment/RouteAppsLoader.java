/*
 * Background job for NetworkInsertInterconnectionFragment. It parses the stored speed games and
 * lets the fragment rebuild its route apps from them and the installed packages. It then sends
 * message 0 and queues the wait dialog's dismissal on the fragment's handler.
 */
package com.talsafen.sfly.ui.fragment;

import com.talsafen.sfly.data.parser.SpeedGameParser;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.AppInfoUtils;

/**
 * Loads the global acceleration page's apps: the installed optimised games and the apps added.
 */
class RouteAppsLoader implements Runnable {
    private final NetworkInsertInterconnectionFragment fragment;

    RouteAppsLoader(NetworkInsertInterconnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SpeedGameParser parser = new SpeedGameParser(PreferenceStore.getInstance().getSpeedGames());
        parser.parse();
        fragment.refreshRouteApps(AppInfoUtils.getInstalledPackageNames(), parser.getSpeedGames());
        fragment.handler.sendEmptyMessage(0);
        // Posting after the message keeps the dismissal on the handler's thread and after the
        // refresh.
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                NetworkInsertInterconnectionFragment.waitDialog.dismiss();
            }
        });
    }
}
