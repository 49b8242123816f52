package com.talsafen.sfly.net;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.bean.UserStatusBean;

import org.json.JSONObject;

/**
 * Parses the user status reply and reports it with code 10008. A "ret" other than 0 is passed on
 * as the message (102: the token is no longer valid); no reply gives an empty message.
 */
public class UserStatusRequest implements ResponseCallback<JSONObject> {
    public static final int CODE_USER_STATUS = 10008;

    private final ResultCallback<UserStatusBean> callback;
    private boolean loginStatus;

    public UserStatusRequest(ResultCallback<UserStatusBean> callback, boolean loginStatus) {
        this.callback = callback;
        this.loginStatus = loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    @Override
    public void onResponse(JSONObject response) {
        int ret = response.optInt("ret", -1);
        if (ret != 0) {
            callback.onFail(null, String.valueOf(ret), CODE_USER_STATUS);
            return;
        }
        UserStatusBean bean = new UserStatusBean();
        bean.isVip = loginStatus && response.optBoolean("is_vip");
        bean.vipLife = response.optLong("vip_life");
        bean.isUnlocked = response.optBoolean("is_unlocked");
        bean.uuidLife = response.optLong("uuid_life");
        callback.onSuccess(bean, CODE_USER_STATUS);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onFail(error, "", CODE_USER_STATUS);
    }
}
