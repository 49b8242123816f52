package com.talsafen.sfly.data.bean;

/**
 * A login's reply: the token that names the user from now on, and the profile.
 */
public class LoginBean {
    public String token;
    public String userId;
    public String nickName;
    public String headImgUrl;
    public String sex;
    public boolean isVip;
    public long vipLife;
}
