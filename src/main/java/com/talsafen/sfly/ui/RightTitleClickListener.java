package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The title bar's right text: registration on the login screen, my orders on the VIP page.
 */
class RightTitleClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Class<?> target;

    RightTitleClickListener(LoginActivity activity) {
        this.activity = activity;
        this.target = RegistActivity.class;
    }

    RightTitleClickListener(VipPriorityActivityNEW activity) {
        this.activity = activity;
        this.target = MyOrderActivity.class;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, target));
    }
}
