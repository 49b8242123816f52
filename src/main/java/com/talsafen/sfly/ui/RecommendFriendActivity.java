package com.talsafen.sfly.ui;

import android.app.Activity;
import android.os.Bundle;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.ShareUtils;

/**
 * The old drawer's "recommend to a friend": shares the invitation link, then closes.
 */
public class RecommendFriendActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = UserManager.getInstance().getCode();
        ShareUtils.showSFlyShare("http://app-share.example/share?code=" + code, code);
        finish();
    }
}
