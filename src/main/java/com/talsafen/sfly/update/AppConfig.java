package com.talsafen.sfly.update;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.AppUtils;

import org.json.JSONObject;

/**
 * The app's update check against the server's newest version: needUpdate when the server's is
 * newer, forceUpdate when it must be taken (both hold back the VPN toggle). The identifier hears
 * each result.
 */
public class AppConfig implements ResponseCallback<JSONObject> {
    public static boolean needUpdate = false;
    public static boolean forceUpdate = false;

    private final Activity activity;
    private final Identifier identifier;
    private String versionName = "";
    private String apkUrl = "";

    public AppConfig(Activity activity, Identifier identifier) {
        this.activity = activity;
        this.identifier = identifier;
    }

    public void checkUpdate(boolean manual) {
        ServerRequests.getAppVersion(this);
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    @Override
    public void onResponse(JSONObject response) {
        needUpdate = response.optInt("version_code") > AppUtils.getVersion().versionCode;
        forceUpdate = needUpdate && response.optBoolean("force");
        versionName = response.optString("version_name");
        apkUrl = response.optString("url");
        identifier.onUpdate();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
