/*
 * Fetches the user's own code when the screen is built and sends a friend's code from the send
 * button. Both replies reach the screen through the handler as messages rather than touching views
 * from the callbacks. Message 3 carries the fetched code, message 1 marks an accepted code and
 * message 2 carries the error text.
 */
package com.talsafen.sfly.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * The invitation codes: the user's own code (from the server) and a friend's code to enter.
 */
public class AddInvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    String invitationCode;
    TextView explainText;
    private EditText codeInput;
    private final Handler handler = new InvitationCodeHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_invitation_code;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.invitation_code_title);
    }

    @Override
    protected void initViews() {
        explainText = (TextView) findViewById(R.id.invitation_explain);
        codeInput = (EditText) findViewById(R.id.invitation_input);
        findViewById(R.id.invitation_send).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ServerRequests.getCode(new AppListCallback(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, int resultCode) {
                // optString gives an empty string when the reply has no code field, so message 3
                // always carries a String.
                handler.obtainMessage(3, result.optString("code")).sendToTarget();
            }

            // A failed fetch is dropped: no message is sent and the screen keeps whatever it
            // showed.
            @Override
            public void onFail(VolleyError error, String resultMsg, int resultCode) {
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The input is trimmed, so " AB12 " goes out as "AB12"; an empty field is still sent.
        ServerRequests.sendInvitationCode(codeInput.getText().toString().trim(), UserManager.getInstance().getUUID(),
                new AppListCallback(new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result, int resultCode) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFail(VolleyError error, String resultMsg, int resultCode) {
                        // TextUtils.isEmpty covers both null and "", so message 2 falls back to
                        // the no-network text and never carries an empty message.
                        handler.obtainMessage(2, TextUtils.isEmpty(resultMsg) ? getString(R.string.notNetwork) : resultMsg)
                                .sendToTarget();
                    }
                }));
    }
}
