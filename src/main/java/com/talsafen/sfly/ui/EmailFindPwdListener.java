/*
 * Click handler for the find-password dialog's email choice. After closing the dialog it checks
 * the text of the login user-name field and, if it is an email, sends the reset request; the
 * outcome is reported only by a toast.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.net.ResponseCallback;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.speed.R;

import org.json.JSONObject;

/**
 * Find the password by email: the server mails the address in the user name field.
 */
class EmailFindPwdListener implements View.OnClickListener {
    private final LoginActivity activity;
    private final Dialog dialog;

    EmailFindPwdListener(LoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String email = activity.userNameEdit.getText().toString().trim();
        // An empty or malformed address stops here with a toast, so no request is sent.
        if (TextUtils.isEmpty(email) || !AppUtils.checkEmail(email)) {
            Toast.makeText(activity, R.string.notCorrectEmail, Toast.LENGTH_SHORT).show();
            return;
        }
        ServerRequests.findPasswordByEmail(email, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A ret of 0 means the mail went out. Any other ret, or a missing one (read as
                // -1), shows the server's msg text instead.
                Toast.makeText(activity, response.optInt("ret", -1) == 0 ? activity.getString(R.string.find_password_mail_sent)
                        : response.optString("msg"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, whatever its cause, is shown as a network failure.
                Toast.makeText(activity, R.string.notNetwork, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
