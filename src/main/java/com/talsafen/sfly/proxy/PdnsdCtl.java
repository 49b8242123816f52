package com.talsafen.sfly.proxy;

import android.content.Context;

/**
 * Sets pdnsd's upstream DNS servers. Writing its configuration is the VPN issue's work.
 */
public class PdnsdCtl {
    private final Context context;
    private String dnsIps = "";

    public PdnsdCtl(Context context) {
        this.context = context;
    }

    public void setDnsIps(String dnsIps) {
        this.dnsIps = dnsIps;
    }

    public void start() {
    }
}
