package com.talsafen.sfly.analysis;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;

/**
 * Tells the statistics server that a screen of the app was opened.
 */
public class UserActivityStatistics {
    public static void openUi() {
        ServerRequests.activityStatistics(UserManager.getInstance().getUUID(), "openui", null);
    }
}
