package com.talsafen.sfly.data.bean;

/**
 * A VIP card of the user: its id, where it came from, when it was made and for how many days,
 * and whether it was used.
 */
public class UserCodeBean {
    public int id;
    public int channel;
    public int creteTime;
    public int giftTime;
    public boolean userd;
}
