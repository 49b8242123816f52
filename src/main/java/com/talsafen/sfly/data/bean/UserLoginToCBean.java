package com.talsafen.sfly.data.bean;

/**
 * A login's reply read on the calling thread: the server's code, the token and the nickname.
 */
public class UserLoginToCBean {
    public int ret = -1;
    public String token;
    public String nickName;
}
