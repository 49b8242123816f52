/*
 * Builds statistics events as JSON objects with an event name, the user's uuid and a time in
 * seconds, then sends each one through ServerRequests without a result callback. Domain names are
 * collected in a map between calls, and appStopVPN attaches them to the stop event and empties the
 * map. All instance methods are synchronized on the single instance, so collecting and sending the
 * domains cannot interleave.
 */
package com.talsafen.sfly.analysis;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the VPN does to the statistics server: its starts and stops (a stop with the
 * domains looked up since the start) and the roads chosen for apps.
 */
public class AnalysisManager {
    private static AnalysisManager instance;
    /**
     * Maps each domain to its type; looking up the same domain again overwrites the earlier type.
     */
    private final Map<String, Integer> domains = new HashMap<String, Integer>();

    public static synchronized AnalysisManager getInstance() {
        if (instance == null) {
            instance = new AnalysisManager();
        }
        return instance;
    }

    public synchronized void appStartVPN() {
        send(event("vpn_start"));
    }

    public synchronized void appStopVPN() {
        JSONObject stop = event("vpn_stop");
        try {
            // The map is copied into the JSON before it is cleared; if that copy fails, nothing is
            // sent and the domains carry over to the next stop.
            stop.put("domains", new JSONObject(domains));
        } catch (JSONException e) {
            return;
        }
        domains.clear();
        send(stop);
    }

    public synchronized void addDomainName(String domain, int type) {
        domains.put(domain, type);
    }

    public synchronized void setRouteApp(String packageName, String road) {
        JSONObject route = event("route_app");
        try {
            send(route.put("package", packageName).put("road", road));
        } catch (JSONException e) {
            // not sent
        }
    }

    /**
     * On a JSON failure the event is returned with whatever fields were already set.
     */
    static JSONObject event(String name) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", name).put("uuid", UserManager.getInstance().getUUID()).put("time", AnalysisUtils.currentTimestamp());
        } catch (JSONException e) {
            // an empty event
        }
        return event;
    }

    static void send(JSONObject event) {
        ServerRequests.sendAnalysis(event, null);
    }
}
