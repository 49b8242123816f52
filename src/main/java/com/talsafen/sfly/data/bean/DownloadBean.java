/*
 * Holds one download's figures as plain fields with getters and setters, and computes nothing from
 * them.
 */
package com.talsafen.sfly.data.bean;

/**
 * One download the VPN engine saw: its url, speed, bytes so far and total, and whether it ended.
 */
public class DownloadBean {
    private String url;
    private int speed;
    /**
     * Byte counts are ints, so they hold at most Integer.MAX_VALUE (2,147,483,647 bytes, about 2
     * GiB).
     */
    private int downloadBytes;
    private int totalBytes;
    /**
     * Stored as an int, not a boolean; this class gives its values no meaning of its own.
     */
    private int isCompleted;
    private long id;
    private int port;
    private String appName;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public int getDownloadBytes() { return downloadBytes; }
    public void setDownloadBytes(int downloadBytes) { this.downloadBytes = downloadBytes; }
    public int getTotalBytes() { return totalBytes; }
    public void setTotalBytes(int totalBytes) { this.totalBytes = totalBytes; }
    public int getIsCompleted() { return isCompleted; }
    public void setIsCompleted(int isCompleted) { this.isCompleted = isCompleted; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
}
