/*
 * Receives the game-offer request's body as a string, parses it into the activity's gameBean and
 * fills and shows the offer panel.
 */
package com.talsafen.sfly.ui;

import android.view.View;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.bean.ADGameBean;
import com.talsafen.sfly.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's game offer (showfinish.json) for the speed-up result: shown with its download.
 */
class GameSpeedCallback implements ResultCallback<String> {
    private final SpeedupAnimaActivity activity;

    GameSpeedCallback(SpeedupAnimaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result, int resultCode) {
        try {
            // name, package and apk are required, and a missing one throws. info may be absent and
            // then reads as an empty string.
            JSONObject game = new JSONObject(result);
            activity.gameBean = new ADGameBean(game.getString("name"), game.getString("package"),
                    game.optString("info"), game.getString("apk"));
        } catch (JSONException e) {
            // On a parse error, gameBean keeps its old value and the panel is not touched.
            return;
        }
        activity.gameHeader.setText(activity.gameBean.getName());
        activity.gameInfo.setText(activity.gameBean.getInfo());
        activity.gameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
    }
}
