/*
 * Sends a "deny_app_stop" event that carries the package name and is built the same way as
 * AnalysisManager's events. If adding the name fails, nothing is sent.
 */
package com.talsafen.sfly.analysis;

import org.json.JSONException;

/**
 * Reports net-control changes to the statistics server.
 */
public class AppControlAnalyzer {
    private static AppControlAnalyzer instance;

    public static synchronized AppControlAnalyzer getInstance() {
        if (instance == null) {
            instance = new AppControlAnalyzer();
        }
        return instance;
    }

    public void denyAppStop(String packageName) {
        try {
            AnalysisManager.send(AnalysisManager.event("deny_app_stop").put("package", packageName));
        } catch (JSONException e) {
            // not sent
        }
    }
}
