package com.talsafen.sfly.config;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.SelfSaveRoadAppBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.speed.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The VPN's routing state: road names, the app-to-road map, net control and the lock rules.
 * The roads are the app's road list; the first is the default one, index 0 of the tunnel.
 */
public class ConfigManager {
    private static ConfigManager instance;

    public final String[] roadNames = SFlyApplication.getInstance().getResources().getStringArray(R.array.road_names);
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

    /**
     * Rebuilds the map from VpnManager's route JSON ({"key_route_apps":[{"key_pkg_name",
     * "key_road_name"}]}); an unknown road counts as the default one.
     */
    public synchronized void initOrUpdateAppRouteMap() {
        appRouteMap.clear();
        try {
            JSONArray apps = new JSONObject(VpnManager.getRouteApps()).getJSONArray("key_route_apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                int index = Arrays.asList(roadNames).indexOf(app.getString("key_road_name"));
                appRouteMap.put(app.getString("key_pkg_name"), Math.max(index, 0));
            }
        } catch (JSONException e) {
            // no routes
        }
    }

    /**
     * Rebuilds the blocked apps from VpnManager's net-control list, by the flag of the network
     * now in use (Wi-Fi or mobile data).
     */
    public synchronized void resetNetControl() {
        netControlApps.clear();
        boolean wifi = AppUtils.isWifi();
        for (SelfSaveRoadAppBean app : VpnManager.getNetControlAppsList().values()) {
            if (wifi ? app.isAllowVistitWIFI() : app.isAllowVistitNet()) {
                netControlApps.add(app.getPackageName());
            }
        }
    }

    /**
     * Whether the app is blocked by net control (see resetNetControl).
     */
    public synchronized boolean isNetControlApp(String appName) {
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
