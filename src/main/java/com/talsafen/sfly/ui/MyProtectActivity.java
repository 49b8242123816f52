package com.talsafen.sfly.ui;

import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.speed.R;

/**
 * How to keep the acceleration running in the background on MIUI and Huawei phones, with the
 * phone's own steps.
 */
public class MyProtectActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_protect;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.user_protect);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.protect_steps)).setText(AppUtils.isHUAWEI() ? R.string.protect_huawei : R.string.protect_miui);
        findViewById(R.id.protect_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new android.content.Intent(android.provider.Settings.ACTION_SETTINGS));
    }
}
