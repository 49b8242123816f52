/*
 * Reads the old and new password from two fields and refuses empty input locally. Otherwise it
 * sends both to the server, wrapped in an AppListCallback that reports back to this activity.
 * Success shows a confirmation and closes the screen. Failure shows the server's message, or a
 * no-network text, and leaves the screen open for another try.
 */
package com.talsafen.sfly.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * Changes the password: the old one and the new one, checked by the server.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener, ResultCallback<JSONObject> {
    private EditText oldPwdEdit;
    private EditText newPwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.person_info_modify_pwd);
    }

    @Override
    protected void initViews() {
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd);
        findViewById(R.id.modify_pwd_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        // If either field is empty, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, R.string.EnterPassword, Toast.LENGTH_SHORT).show();
            return;
        }
        // The AppListCallback wraps this activity, so its onSuccess or onFail receives the outcome
        // of the request.
        ServerRequests.updatePassword(oldPwd, newPwd, new AppListCallback(this));
    }

    @Override
    public void onSuccess(JSONObject result, int resultCode) {
        Toast.makeText(this, R.string.modify_pwd_done, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onFail(VolleyError error, String resultMsg, int resultCode) {
        // A null or empty server message falls back to the no-network text, and the screen stays
        // open so the user can retry.
        Toast.makeText(this, TextUtils.isEmpty(resultMsg) ? getString(R.string.notNetwork) : resultMsg,
                Toast.LENGTH_SHORT).show();
    }
}
