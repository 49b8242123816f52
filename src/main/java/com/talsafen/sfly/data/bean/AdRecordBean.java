package com.talsafen.sfly.data.bean;

/**
 * An ad-block record: the minute and the type of what was blocked (1 push, 2 video, 3 ad network,
 * 4 other).
 */
public class AdRecordBean {
    private String timeMin;
    private int blockTimes;

    public String getTimeMin() { return timeMin; }
    public void setTimeMin(String timeMin) { this.timeMin = timeMin; }
    public int getBlockTimes() { return blockTimes; }
    public void setBlockTimes(int blockTimes) { this.blockTimes = blockTimes; }
}
