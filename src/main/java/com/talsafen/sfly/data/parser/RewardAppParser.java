/*
 * Turns the reply's "apps" array into RewardDownloadBean objects in array order; a reply without
 * that array gives an empty list.
 */
package com.talsafen.sfly.data.parser;

import com.talsafen.sfly.data.bean.RewardDownloadBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward apps of the server's reply ("apps": app_id, package, name, url).
 */
public class RewardAppParser {
    private final JSONObject json;

    public RewardAppParser(JSONObject json) {
        this.json = json;
    }

    public List<RewardDownloadBean> parse() {
        List<RewardDownloadBean> apps = new ArrayList<RewardDownloadBean>();
        JSONArray array = json.optJSONArray("apps");
        // The null check in the loop condition ends the loop at once when the key is absent.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject a = array.optJSONObject(i);
            RewardDownloadBean bean = new RewardDownloadBean();
            // optString gives a string for a missing or non-string value, so each field set here
            // is never null.
            bean.setAppId(a.optString("app_id"));
            bean.setAppPackageName(a.optString("package"));
            bean.setAppName(a.optString("name"));
            bean.setDownloadUrl(a.optString("url"));
            apps.add(bean);
        }
        return apps;
    }
}
