package com.talsafen.sfly.ui;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.UserManager;

import org.json.JSONObject;

/**
 * The unlock reply: "unlocked" is kept and the screen is told (2), or the refusal is shown (3).
 */
class UnlockCallback implements RequestCallback {
    private final UnlockInternationlActivity activity;

    UnlockCallback(UnlockInternationlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        UserManager.getInstance().setUnlocked(result.optBoolean("unlocked"));
        activity.resultHandler.sendEmptyMessage(2);
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        activity.resultHandler.obtainMessage(3, resultMsg).sendToTarget();
    }
}
