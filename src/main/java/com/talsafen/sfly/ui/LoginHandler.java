package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.speed.R;

/**
 * Login's messages: 0 logged in (the user is kept and the screen closes with RESULT_OK, opening the
 * main screen when the guide opened it), 1 refused
 * (the message is shown and the button can be used again).
 */
class LoginHandler extends Handler {
    private final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogHelper.getInstance().dismissDialog();
        if (msg.what == 0) {
            LoginBean bean = activity.loginBean;
            UserManager user = UserManager.getInstance();
            user.setToken(bean.token);
            user.setUserID(bean.userId);
            user.setNickName(bean.nickName);
            user.setUserIcon(bean.headImgUrl);
            user.setIsVip(bean.isVip);
            user.setVipLife(bean.vipLife);
            if (activity.isFromGuide) {
                activity.startActivity(new Intent(activity, MainActivityNEW.class));
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            String text = (String) msg.obj;
            Toast.makeText(activity, TextUtils.isEmpty(text) ? activity.getString(R.string.notNetwork) : text,
                    Toast.LENGTH_SHORT).show();
            activity.loginButton.setEnabled(true);
        }
    }
}
