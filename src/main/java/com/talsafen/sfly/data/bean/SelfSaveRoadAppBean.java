package com.talsafen.sfly.data.bean;

/**
 * The net-control state saved for one app: a set flag blocks it on mobile data or on Wi-Fi.
 */
public class SelfSaveRoadAppBean {
    private String packageName;
    private String name;
    private boolean allowVistitNet;
    private boolean allowVistitWIFI;
    private long lastTime;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setName(String name) { this.name = name; }
    public boolean isAllowVistitNet() { return allowVistitNet; }
    public void setAllowVistitNet(boolean allowVistitNet) { this.allowVistitNet = allowVistitNet; }
    public boolean isAllowVistitWIFI() { return allowVistitWIFI; }
    public void setAllowVistitWIFI(boolean allowVistitWIFI) { this.allowVistitWIFI = allowVistitWIFI; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
}
