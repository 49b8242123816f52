package com.talsafen.sfly.net;

import com.android.volley.VolleyError;
import com.talsafen.sfly.ui.ResultListener;

import org.json.JSONObject;

/**
 * Hands a JSON reply on: to a ResultCallback (success when "ret" is 0, else the server's "msg" or
 * the code as message),
 * or to a ResultListener (a null error on success), which reads the reply from getResponse.
 */
public class AppListCallback implements ResponseCallback<JSONObject> {
    private ResultCallback<JSONObject> callback;
    private ResultListener listener;
    private JSONObject response;
    private int requestCode = 10007;

    public AppListCallback(ResultCallback<JSONObject> callback) {
        this.callback = callback;
    }

    public AppListCallback(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Replies reported under requestCode, which tells the caller's requests apart (10007 when
     * none is given).
     */
    protected AppListCallback(ResultCallback<JSONObject> callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.response = response;
        int ret = response.optInt("ret", -1);
        if (listener != null) {
            listener.onSuccess(ret == 0 ? null : new VolleyError(String.valueOf(ret)), requestCode);
        } else if (ret == 0) {
            callback.onSuccess(response, requestCode);
        } else {
            callback.onFail(null, response.optString("msg", String.valueOf(ret)), requestCode);
        }
    }

    public JSONObject getResponse() {
        return response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener != null) {
            listener.onSuccess(error, requestCode);
        } else {
            callback.onFail(error, "", requestCode);
        }
    }
}
