package com.talsafen.sfly.manager;

import android.content.res.Resources;
import android.text.TextUtils;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.speed.R;

import java.util.UUID;

/**
 * The current user. The login and profile fields are kept in PreferenceStore; the status the
 * server reports (VIP, its days, unlock, the uuid's trial time) lives in memory and is asked for
 * again at each start. Logged in means a token is stored.
 */
public class UserManager {
    private static UserManager instance;

    private boolean vip;
    private long vipLife;
    private boolean unlocked;
    private long uuidLife;
    private String code;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The shown text of a sex as the server gives it (1 male, 2 female, anything else unknown).
     */
    public static String genderText(String sex) {
        Resources res = SFlyApplication.getInstance().getResources();
        if ("1".equals(sex)) {
            return res.getString(R.string.person_info_sex_male);
        }
        return "2".equals(sex) ? res.getString(R.string.person_info_sex_female) : res.getString(R.string.person_info_sex_unknown);
    }

    private PreferenceStore store() {
        return PreferenceStore.getInstance();
    }

    /**
     * A random id made on first use and kept for good: the server counts the trial time by it.
     */
    public String getUUID() {
        String uuid = store().getUUID();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            store().setUUID(uuid);
        }
        return uuid;
    }

    public boolean isLoginStatus() {
        return !TextUtils.isEmpty(getToken());
    }

    public void clearLoginStatus() {
        setToken("");
        setNickName("");
        setUserIcon("");
        setUserID("");
        setUserGender("");
        setLoginThird(false);
        setIsVip(false);
        vipLife = 0;
        unlocked = false;
    }

    public String getToken() {
        return store().getToken();
    }

    public void setToken(String token) {
        store().setToken(token);
    }

    public boolean isVip() {
        return vip;
    }

    /** Kept in the preferences too, where the Discover list reads it. */
    public void setIsVip(boolean vip) {
        this.vip = vip;
        PreferenceStore.getInstance().setVIPStatus(vip);
    }

    public long getVipLife() {
        return vipLife;
    }

    public void setVipLife(long vipLife) {
        this.vipLife = vipLife;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public long getUUIDLife() {
        return uuidLife;
    }

    public void setUUIDLife(long uuidLife) {
        this.uuidLife = uuidLife;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserName() {
        return store().getUserName();
    }

    public void setUserName(String userName) {
        store().setUserName(userName);
    }

    public String getNickName() {
        return store().getNickName();
    }

    public void setNickName(String nickName) {
        store().setNickName(nickName);
    }

    public String getUserGender() {
        return store().getUserGender();
    }

    public void setUserGender(String gender) {
        store().setUserGender(gender);
    }

    public String getUserIcon() {
        return store().getUserIcon();
    }

    public void setUserIcon(String icon) {
        store().setUserIcon(icon);
    }

    public String getUserID() {
        return store().getUserID();
    }

    public void setUserID(String userId) {
        store().setUserID(userId);
    }

    public boolean isLoginThird() {
        return store().isLoginThird();
    }

    public void setLoginThird(boolean loginThird) {
        store().setLoginThird(loginThird);
    }
}
