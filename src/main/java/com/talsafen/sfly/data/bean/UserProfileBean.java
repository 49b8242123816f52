package com.talsafen.sfly.data.bean;

/**
 * One row of the drawer: its icon and title.
 */
public class UserProfileBean {
    public int iconId;
    public String name;

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
