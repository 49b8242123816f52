package com.talsafen.sfly.traffic.bean;

/**
 * An app's traffic in bytes, over mobile data and over Wi-Fi.
 */
public class FlowInfoBean {
    private long dataFlow;
    private long wifiFlow;

    public long getDataFlow() { return dataFlow; }
    public long getWifiFlow() { return wifiFlow; }
}
