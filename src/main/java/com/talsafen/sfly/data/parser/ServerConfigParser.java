package com.talsafen.sfly.data.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
     * The DNS servers for the home region as pdnsd's comma list.
     */
    public String getLocalDnsCNIpsForCmd() {
        JSONArray dns = config.optJSONArray("local_dns");
        if (dns == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dns.length(); i++) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(dns.optString(i));
        }
        return sb.toString();
    }
}
