package com.talsafen.sfly.data.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's config (see the splash's SecondaryListener).
 */
public class ServerConfigParser {
    private final String json;
    private JSONObject config = new JSONObject();

    public ServerConfigParser(String json) {
        this.json = json;
    }

    public void parse() {
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }

    /**
     * A list of the config, such as "ad_domains" or "acl"; empty when it has none.
     */
    public List<String> getList(String key) {
        List<String> list = new ArrayList<String>();
        JSONArray array = config.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * The DNS servers for the home region as pdnsd's comma list.
     */
    public String getLocalDnsCNIpsForCmd() {
        return TextUtils.join(",", getList("local_dns"));
    }
}
