package com.talsafen.sfly.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The VPN's routing state: road names, the app-to-road map, net control and the lock rules.
 * Filling them from the config is the VPN and routes issues' work.
 */
public class ConfigManager {
    private static ConfigManager instance;

    public final String[] roadNames = {"auto"};
    public final LockConfig lockConfig = new LockConfig();
    private final Map<String, Integer> appRouteMap = new HashMap<String, Integer>();
    private final Set<String> netControlApps = new HashSet<String>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public Map<String, Integer> getAppRouteMap() {
        return appRouteMap;
    }

    public void initOrUpdateAppRouteMap() {
    }

    public void resetNetControl() {
    }

    /**
     * Whether the app is under net control (see resetNetControl).
     */
    public boolean isNetControlApp(String appName) {
        return netControlApps.contains(appName);
    }

    /**
     * Whether the lock rules (blocked domains for locked users) apply.
     */
    public static class LockConfig {
        private boolean locked;

        public void addLockPkt() {
            locked = true;
        }

        public void delLockPkt() {
            locked = false;
        }

        public boolean isLocked() {
            return locked;
        }
    }
}
