package com.talsafen.sfly.data.bean;

/**
 * One blocked site: the text shown and the minute it was blocked.
 */
public class AppNetBean {
    public String url;
    public String time;
}
