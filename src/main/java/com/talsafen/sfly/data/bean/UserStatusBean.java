package com.talsafen.sfly.data.bean;

/**
 * The server's view of this user or uuid: VIP and its days left, international unlock, and the
 * trial time left for a uuid that is not logged in.
 */
public class UserStatusBean {
    public boolean isVip;
    public long vipLife;
    public boolean isUnlocked;
    public long uuidLife;
}
