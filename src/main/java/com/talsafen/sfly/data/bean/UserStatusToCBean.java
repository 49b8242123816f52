package com.talsafen.sfly.data.bean;

import java.io.Serializable;

/**
 * The user's status as the VPN service broadcasts it to the screens.
 */
public class UserStatusToCBean implements Serializable {
    public int ret;
    public boolean isVip;
    public long vipLife;
    public boolean isUnlocked;
    public long uuidLife;
}
