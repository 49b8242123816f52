package com.talsafen.sfly.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One speed test's figures: the file sizes sampled each second, the largest one-second growth
 * and the average, in bytes.
 */
public class NetWorkSpeedInfo {
    public long totalBytes;
    public long hadFinishedBytes;
    public long speed;
    public int contort;
    public volatile boolean stopped;
    public List<Long> flows = new ArrayList<Long>();
    public long lastBytes;
    public long maxBytes;
    public long averageBytes;
}
