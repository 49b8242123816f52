package com.talsafen.sfly.ui;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.talsafen.sfly.callback.CodeCallback;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.utils.ShareUtils;

import org.json.JSONObject;

/**
 * The old drawer's "recommend to a friend": shares the user's invitation link (the code is asked
 * for when it isn't known yet, as the reward index does), logged out the plain share, then closes.
 */
public class RecommendFriendActivity extends Activity implements ResultCallback<JSONObject> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = UserManager.getInstance().getCode();
        if (!UserManager.getInstance().isLoginStatus()) {
            ShareUtils.showSFlyShare();
            finish();
        } else if (code != null && code.length() != 0) {
            share(code);
        } else {
            ServerRequests.getCode(new CodeCallback(this));
        }
    }

    private void share(String code) {
        ShareUtils.showSFlyShare("http://app-share.example/share?code=" + code, code);
        finish();
    }

    @Override
    public void onSuccess(JSONObject result, int type) {
        UserManager.getInstance().setCode(result.optString("code"));
        share(UserManager.getInstance().getCode());
    }

    @Override
    public void onFail(VolleyError error, String message, int type) {
        ShareUtils.showSFlyShare();
        finish();
    }
}
