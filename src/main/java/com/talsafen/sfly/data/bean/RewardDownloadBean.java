/*
 * Holds one reward app's four fields as strings; RewardAppParser fills each from a key of the
 * server's reply.
 */
package com.talsafen.sfly.data.bean;

/**
 * A reward app: its server id, package name, name and download address.
 */
public class RewardDownloadBean {
    /**
     * Stays a string even when the server sends a number, since the parser reads it with
     * optString.
     */
    private String appId;
    private String appPackageName;
    private String appName;
    private String downloadUrl;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppPackageName() { return appPackageName; }
    public void setAppPackageName(String appPackageName) { this.appPackageName = appPackageName; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
}
