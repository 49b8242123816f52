package com.talsafen.sfly.data.bean;

/**
 * A reward app: its server id and package name.
 */
public class RewardDownloadBean {
    private String appId;
    private String appPackageName;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppPackageName() { return appPackageName; }
    public void setAppPackageName(String appPackageName) { this.appPackageName = appPackageName; }
}
