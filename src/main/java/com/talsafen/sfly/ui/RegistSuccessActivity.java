/*
 * Shows the confirmation after email registration: the address comes in the launching Intent under
 * key_regist_email and is formatted into the success message, and the title bar's right button
 * opens LoginActivity and closes this screen.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsafen.speed.R;

public class RegistSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView emailText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_success;
    }

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.register_email);
    }

    @Override
    public String showRightTitleName() {
        return getResources().getString(R.string.confirm);
    }

    @Override
    public void OnRightTitleClick() {
        // Login is started before finish, so going back from login does not return to this
        // confirmation.
        startActivity(new Intent(this, LoginActivity.class));
        finish();

    }

    @Override
    protected void initViews() {
        emailText = (TextView) this.findViewById(R.id.register_success_email_tv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // A missing extra gives null here, and that null is what gets passed to String.format.
        String email = intent.getStringExtra("key_regist_email");

        String str = getResources().getString(R.string.register_success_email);
        str = String.format(str, email);
        // emailText must already be set, so initViews has to run before initData.
        emailText.setText(str);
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
        switch (v.getId()){
            default:
                break;
        }
    }
}
