package com.talsafen.sfly.data.bean;

import android.content.pm.ApplicationInfo;

/**
 * An installed app as the route and net-control lists show it, with the road it goes by.
 */
public class SelfRoadAppBean {
    public String packageName;
    public String road;
    public String name;
    public String info;
    public int uid;
    public ApplicationInfo app;
    public boolean isAllowVistitNet;
    public boolean isV;
    public boolean ifNun;
}
