/*
 * Holds one shared parser: beginParse stores the raw text and parse turns it into data, so
 * beginParse must come first.
 */
package com.talsafen.sfly.ui;

import com.talsafen.sfly.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app data bundled with the build (AppUtils.getDataFromAsset), parsed once at start.
 */
class AppDataParser {
    private static final AppDataParser instance = new AppDataParser();
    private String json;
    JSONObject data;

    static AppDataParser getInstance() {
        return instance;
    }

    void beginParse(String json) {
        this.json = json;
    }

    void parse() {
        try {
            // On malformed text the exception is only logged, and data keeps its previous value.
            data = new JSONObject(json);
        } catch (JSONException e) {
            Logger.logD("app data: " + e.getMessage());
        }
    }
}
