package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class BuyVipClickListener2 implements android.view.View.OnClickListener {
    final WifiControlSelectActivity activity;
    final Dialog dialog;

    BuyVipClickListener2(WifiControlSelectActivity wificontrolselectactivity, Dialog dialog1) {
        activity = wificontrolselectactivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        Intent intent = new Intent(activity, BuyVipActivity.class);
        activity.startActivity(intent);
    }
}
