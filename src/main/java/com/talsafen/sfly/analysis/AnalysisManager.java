package com.talsafen.sfly.analysis;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects what the VPN reports for the statistics server: starts, stops and looked-up domains.
 * Sending them is the reports issue's work.
 */
public class AnalysisManager {
    private static AnalysisManager instance;
    private final Map<String, Integer> domains = new HashMap<String, Integer>();
    private int starts;
    private int stops;

    public static synchronized AnalysisManager getInstance() {
        if (instance == null) {
            instance = new AnalysisManager();
        }
        return instance;
    }

    public synchronized void appStartVPN() {
        starts++;
    }

    public synchronized void appStopVPN() {
        stops++;
    }

    public synchronized void addDomainName(String domain, int type) {
        domains.put(domain, type);
    }
}
