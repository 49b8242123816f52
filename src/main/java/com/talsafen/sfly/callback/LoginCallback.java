/*
 * Converts a login JSON reply into a LoginBean for a ResultCallback with request code 0. A nonzero
 * or missing "ret" is treated as a failure, and the server's "msg" is passed on when it is
 * present.
 */
package com.talsafen.sfly.callback;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * A login reply as a LoginBean; a refusal passes on the server's message.
 */
public class LoginCallback implements ResponseCallback<JSONObject> {
    private final ResultCallback<LoginBean> callback;

    public LoginCallback(ResultCallback<LoginBean> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optInt("ret", -1) != 0) {
            // Without "msg", the ret value becomes the message; for example, {"ret":5} gives "5",
            // and a reply with no ret gives "-1".
            callback.onFail(null, response.optString("msg", String.valueOf(response.optInt("ret", -1))), 0);
            return;
        }
        LoginBean bean = new LoginBean();
        // Absent fields take the org.json defaults: "" for the strings, false for is_vip and 0 for
        // vip_life.
        bean.token = response.optString("token");
        bean.userId = response.optString("id");
        bean.nickName = response.optString("nickname");
        bean.headImgUrl = response.optString("headimgurl");
        bean.sex = response.optString("sex");
        bean.isVip = response.optBoolean("is_vip");
        bean.vipLife = response.optLong("vip_life");
        callback.onSuccess(bean, 0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Transport errors reach the callback with an empty message.
        callback.onFail(error, "", 0);
    }
}
