package com.talsafen.sfly.event;

import com.talsafen.sfly.data.bean.SelfRoadAppBean;

/**
 * An app added to global acceleration (b true) or taken off it (b false).
 */
public class AppRoadEvent {
    private final SelfRoadAppBean bean;
    private final boolean b;

    public AppRoadEvent(SelfRoadAppBean bean, boolean b) {
        this.bean = bean;
        this.b = b;
    }

    public SelfRoadAppBean getBean() {
        return bean;
    }

    public boolean isB() {
        return b;
    }
}
