/*
 * Parses the stored games JSON into SpeedGameBean objects and attaches each package's saved road
 * from PreferenceStore. Call parse before getSpeedGames, which returns the same list that parse
 * fills.
 */
package com.talsafen.sfly.data.parser;

import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.manager.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the optimised games that the splash stored ([{"name","package"}]), each with its saved road.
 */
public class SpeedGameParser {
    private final String json;
    private final List<SpeedGameBean> games = new ArrayList<SpeedGameBean>();

    public SpeedGameParser(String json) {
        this.json = json;
    }

    public void parse() {
        // Cleared first so a second parse replaces the list rather than appending to it.
        games.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject game = array.getJSONObject(i);
                // getString throws when "package" is missing, which ends the loop: games before
                // that entry stay and later ones are dropped. "name" is optional.
                String pkg = game.getString("package");
                games.add(new SpeedGameBean(game.optString("name"), pkg, PreferenceStore.getInstance().getAppRoadName(pkg)));
            }
        } catch (JSONException e) {
            // no games stored yet
        }
    }

    public List<SpeedGameBean> getSpeedGames() {
        // Returns the internal list itself, so a later parse changes what callers already hold.
        return games;
    }
}
