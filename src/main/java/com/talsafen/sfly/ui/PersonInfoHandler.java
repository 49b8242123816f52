package com.talsafen.sfly.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.speed.R;

/**
 * The profile's messages: 0 the server's profile is stored (its labels and head image are shown;
 * the sex the server gives as a number is kept as its text), 1 it could not be had.
 */
class PersonInfoHandler extends Handler {
    private final PersonInfoActivity activity;

    PersonInfoHandler(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0) {
            Toast.makeText(activity, R.string.notNetwork, Toast.LENGTH_SHORT).show();
            return;
        }
        UserManager user = UserManager.getInstance();
        user.setUserGender(UserManager.genderText(user.getUserGender()));
        activity.nickNameText.setText(user.getNickName());
        activity.sexText.setText(user.getUserGender());
        activity.userIdText.setText(user.getUserID());
        if (!TextUtils.isEmpty(user.getUserIcon())) {
            activity.loadUserIcon();
        }
    }
}
