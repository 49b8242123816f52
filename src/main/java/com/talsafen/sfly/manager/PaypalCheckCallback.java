/*
 * Runs on the check reply and then chains a second status request, whose result updates
 * UserManager; nothing here tells the screens directly.
 */
package com.talsafen.sfly.manager;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.bean.UserStatusBean;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.net.UserStatusRequest;
import com.talsafen.sfly.utils.Logger;

import org.json.JSONObject;

/**
 * The server checked a PayPal payment: when it counts as paid, the user's status (VIP and its
 * days) is asked for again and kept.
 */
class PaypalCheckCallback implements ResponseCallback<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        // Both conditions must hold: ret is 0 and paid is true. optBoolean gives false when paid
        // is missing, so a reply such as {"ret":0} changes nothing.
        if (response.optInt("ret", -1) != 0 || !response.optBoolean("paid")) {
            return;
        }
        UserManager user = UserManager.getInstance();
        // No service is passed; the status is asked for with the uuid and token that are stored at
        // this moment.
        new UserHandler().getUserStatus(null, user.getUUID(), user.getToken(), new UserStatusRequest(
                new ResultCallback<UserStatusBean>() {
                    @Override
                    public void onSuccess(UserStatusBean result, int resultCode) {
                        UserManager.getInstance().setIsVip(result.isVip);
                        UserManager.getInstance().setVipLife(result.vipLife);
                    }

                    @Override
                    public void onFail(VolleyError error, String resultMsg, int resultCode) {
                    }
                }, true));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.logD("PaypalCheckCallback: " + error);
    }
}
