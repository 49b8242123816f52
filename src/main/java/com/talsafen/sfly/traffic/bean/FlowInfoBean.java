package com.talsafen.sfly.traffic.bean;

/**
 * An app's traffic in bytes, over mobile data and over Wi-Fi.
 */
public class FlowInfoBean {
    private long dataFlow;
    private long wifiFlow;
    private long lastTotal;

    public long getDataFlow() { return dataFlow; }
    public long getWifiFlow() { return wifiFlow; }

    /** Adds what the app used since the last count, of its total so far, to Wi-Fi or mobile data. */
    public void count(long total, boolean wifi) {
        if (wifi) {
            wifiFlow += total - lastTotal;
        } else {
            dataFlow += total - lastTotal;
        }
        lastTotal = total;
    }
}
