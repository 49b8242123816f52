package com.talsafen.sfly.net;

import org.json.JSONObject;

/**
 * A used card's reply (the VIP days it gave), reported under 10007.
 */
public class VipStatusRequester extends AppListCallback {
    public VipStatusRequester(ResultCallback<JSONObject> callback) {
        super(callback, 10007);
    }
}
