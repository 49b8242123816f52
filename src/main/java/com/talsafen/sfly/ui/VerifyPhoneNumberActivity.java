/*
 * Shows the phone-number verification screen with its title and builds a VerifyPhoneCallback
 * around itself as its VerifyListener; its view setup, data setup and click handling are empty.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.talsafen.sfly.utils.VerifyListener;
import com.talsafen.speed.R;

/**
 * 手机号验证
 */
public class VerifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    private VerifyListener phoneVerifyCallback;

    {
        // An instance initializer runs before any constructor body, so the callback exists before
        // any lifecycle method is called.
        phoneVerifyCallback = new VerifyPhoneCallback(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone_number;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.register_verify_phone_num);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {

    }

}
