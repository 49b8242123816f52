/*
 * Feedback screen. The send button checks the message, then picks the logged-in or anonymous
 * request, each given an AppListCallback built around this activity; onSuccess and onFail then
 * handle the outcome. Success closes the screen, and failure leaves it open with the text kept for
 * another try.
 */
package com.talsafen.sfly.ui;

import android.text.TextUtils;
import android.view.View;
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
 * Feedback: a message and a contact go to the server, as the user when logged in, else under the
 * uuid.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ResultCallback<JSONObject> {
    private EditText messageInput;
    private EditText contactInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.user_feedback);
    }

    @Override
    protected void initViews() {
        // The fields are kept because onClick reads them on every send.
        messageInput = (EditText) findViewById(R.id.feedback_message);
        contactInput = (EditText) findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String message = messageInput.getText().toString().trim();
        // Only the message is required; an empty or all-space message stops here with a toast.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact may be empty and is sent as it is.
        String contact = contactInput.getText().toString().trim();
        UserManager user = UserManager.getInstance();
        // Both calls send the uuid; the login state only decides which server request is used.
        if (user.isLoginStatus()) {
            ServerRequests.feedBackUser(contact, message, user.getUUID(), new AppListCallback(this));
        } else {
            ServerRequests.feedBackUUID(contact, message, user.getUUID(), new AppListCallback(this));
        }
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
        // The screen closes once the server accepts the feedback.
        finish();
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        // The server's message is shown when there is one; without one, the failure is treated as
        // a network error.
        Toast.makeText(this, TextUtils.isEmpty(resultMsg) ? getString(R.string.notNetwork) : resultMsg,
                Toast.LENGTH_SHORT).show();
    }
}
