/*
 * Screen that shows the current Wi-Fi network's name with a password field; the share button
 * passes the name and whatever was typed to WifiPwdShareActivity.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.speed.R;

/**
 * The current Wi-Fi's name with the password the user gives for it; share passes both on to
 * WifiPwdShareActivity.
 */
public class WifiPwdViewActivity extends BaseActivity implements View.OnClickListener {
    private EditText pwdInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_pwd_view;
    }

    @Override
    protected void initViews() {
        pwdInput = (EditText) findViewById(R.id.wifi_pwd_input);
        findViewById(R.id.wifi_pwd_share).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.wifi_name_tx)).setText(WifiUtils.getWifiName(this));
    }

    @Override
    public void onClick(View v) {
        // The name is read again at click time rather than taken from the label set in initData.
        // The password is sent as typed, even when the field is empty.
        startActivity(new Intent(this, WifiPwdShareActivity.class)
                .putExtra(WifiPwdShareActivity.wifiNameKey, WifiUtils.getWifiName(this))
                .putExtra(WifiPwdShareActivity.wifiPwdKey, pwdInput.getText().toString()));
    }
}
