package com.talsafen.sfly.data.bean;

/**
 * One road in the road picker; the selected one shows its mark.
 */
public class AppRoadBean {
    public String roadName;
    public boolean selectIconVisible;

    public AppRoadBean(String roadName, boolean selectIconVisible) {
        this.roadName = roadName;
        this.selectIconVisible = selectIconVisible;
    }
}
