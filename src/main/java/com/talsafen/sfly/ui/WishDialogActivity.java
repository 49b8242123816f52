/*
 * Dialog-style activity where the user types a game or app they wish to see accelerated.
 * WishSubmitClickListener hands the text to submitWish, which rejects empty input and otherwise
 * sends it to the server with the user's UUID. The activity's onSuccess and onFail give the
 * outcome: success toasts and closes, while failure toasts a message and leaves the box open for
 * another try.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * The wish box: the game or app the user wishes accelerated goes to the server.
 */
public class WishDialogActivity extends Activity implements ResultCallback<JSONObject> {
    EditText wishInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_dialog);
        wishInput = (EditText) findViewById(R.id.wish_input);
        findViewById(R.id.wish_submit).setOnClickListener(new WishSubmitClickListener(this));
    }

    final void submitWish(String wish) {
        // Null and empty text both stop here with a toast; whitespace-only text is not trimmed and
        // is sent.
        if (TextUtils.isEmpty(wish)) {
            Toast.makeText(this, R.string.wish_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        ServerRequests.wishUser(wish, "", UserManager.getInstance().getUUID(), new AppListCallback(this));
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        Toast.makeText(this, R.string.wish_sent, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        // When the failure carries no message, the generic no-network text is shown instead.
        Toast.makeText(this, TextUtils.isEmpty(resultMsg) ? getString(R.string.notNetwork) : resultMsg,
                Toast.LENGTH_SHORT).show();
    }
}
