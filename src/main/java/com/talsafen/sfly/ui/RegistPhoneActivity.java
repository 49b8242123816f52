/*
 * Phone-number registration screen: one click handler serves three buttons, reading the username,
 * password and code fields on each click and then choosing by view id. Register sends those values
 * plus the device UUID from UserManager to ApiClient, and the reply goes to a RegistPhoneCallback
 * bound to this activity. The code button asks ApiClient for a verification code for the typed
 * number, and the email button swaps this screen for RegistActivity.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.ApiClient;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.speed.R;

public class RegistPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Button registButton;
    private Button registEmailButton;
    private Button getCodeButton;

    /**
     * Built once per activity and given this activity, so register replies reach this screen.
     */
    private ResultCallback resultCallback = new RegistPhoneCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_phone;
    }

    @Override
    protected void initViews() {
        // The title text view sits inside the title layout, so it is found in that layout's view
        // rather than in the activity root.
        TextView titleText = (TextView) this.findViewById(R.id.regist_title_layout).findViewById(R.id.activity_title_text);
        titleText.setText(R.string.regist);
        registButton = (Button) this.findViewById(R.id.regist_btn_regist_phone_activity);
        registButton.setOnClickListener(this);
        registEmailButton = (Button) this.findViewById(R.id.regist_email_btn_regist_phone_activity);
        registEmailButton.setOnClickListener(this);
        getCodeButton = (Button) this.findViewById(R.id.getcode_btn_regist_phone_activity);
        getCodeButton.setOnClickListener(this);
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
        EditText usernameEdit;
        EditText passwordEdit;
        String codeStr;
        String usernameStr;
        String passwordStr;
        Intent intent;
        // All three fields are read before the switch, even for the email button, which ignores
        // them; an empty field gives an empty string, not null.
        usernameEdit = (EditText) this.findViewById(R.id.username_edit_regist_phone_activity);
        passwordEdit = (EditText) this.findViewById(R.id.password_edit_regist_phone_activity);
        EditText codeEdit = (EditText) this.findViewById(R.id.code_edit_regist_phone_activity);
        usernameStr = usernameEdit.getText().toString();
        passwordStr = passwordEdit.getText().toString();
        codeStr = codeEdit.getText().toString();
        switch (v.getId()) {
            case R.id.regist_btn_regist_phone_activity:
                // The reply is delivered to resultCallback. The second argument is a fixed literal,
                // not user input.
                ApiClient.registPhone(usernameStr, "", codeStr,  passwordStr, UserManager.getInstance().getUUID(), resultCallback);
                break;
            case R.id.regist_email_btn_regist_phone_activity:
                // finish only schedules teardown, so startActivity below still runs from this
                // activity, and the phone screen is not left on the back stack.
                finish();
                intent = new Intent(RegistPhoneActivity.this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.getcode_btn_regist_phone_activity:
                // Requests a code for whatever number is typed, passing the same empty second
                // argument as registration and null where a callback would go.
                ApiClient.getSimCode(usernameStr, "", null);
                break;
        }
    }

}
