package com.talsafen.sfly.callback;

import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONObject;

/**
 * The user's invitation code reply, reported under 10008.
 */
public class CodeCallback extends AppListCallback {
    public CodeCallback(ResultCallback<JSONObject> callback) {
        super(callback, 10008);
    }
}
