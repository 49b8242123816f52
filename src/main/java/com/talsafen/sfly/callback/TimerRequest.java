package com.talsafen.sfly.callback;

import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * A request's reply whose failure means the splash stops waiting for it.
 */
public class TimerRequest extends AppListCallback {
    public TimerRequest(ResultCallback<JSONObject> callback) {
        super(callback);
    }
}
