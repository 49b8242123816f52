/*
 * Trims the typed name and refuses it with a toast if it is empty or contains emoji. Otherwise it
 * stores the name on the profile screen, sends it to the server and closes the dialog.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.speed.R;

/**
 * Sends the new nickname (not empty, no emoji); the profile shows it once the server took it.
 */
class NickNameConfirmListener implements View.OnClickListener {
    private final PersonInfoActivity activity;
    private final EditText edit;
    private final Dialog dialog;

    NickNameConfirmListener(PersonInfoActivity activity, EditText edit, Dialog dialog) {
        this.activity = activity;
        this.edit = edit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Because of the trim, a name made only of spaces counts as empty.
        String name = edit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || PersonInfoActivity.containsEmoji(name)) {
            Toast.makeText(activity, R.string.nickname_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays open only for invalid input. Here it closes as soon as the request is
        // sent, without waiting for a reply.
        activity.nickName = name;
        ServerRequests.setUserNickName(name);
        dialog.dismiss();
    }
}
