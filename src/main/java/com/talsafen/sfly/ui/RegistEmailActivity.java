/*
 * Registers an account with an email address and password, plus an optional invite code. onClick
 * checks the form and sends it through ServerRequests.registEmail. The outcome reaches onSuccess
 * or onFail, which post message 0 or 1 to EmailHandler. An email passed in the intent is filled in
 * on start, and a link swaps this screen for phone registration.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.utils.ActionCallback;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.widget.MyImageButton;
import com.talsafen.speed.R;

import org.json.JSONObject;

public class RegistEmailActivity extends BaseActivity implements
		View.OnClickListener,ResultCallback<JSONObject> {

	EditText emailInput;
	ImageButton clearButton;
	private Button sendButton;
	private EditText inviteCodeInput;
	private TextView phoneLinkText;
	private MyImageButton pwdShowButton;
	private EditText pwdInput;

	private boolean pwdVisible = false;

	private Handler handler = new EmailHandler(this);
	String email;

	private ActionCallback emailTextWatcher = new EmailResultCallback(this);
	/**
	 * Wraps this activity as the callback for the registEmail request.
	 */
	AppListCallback registListener = new AppListCallback(this);

	/**
	 * Creating a method "getLayoutId"
	 * 
	 * @return a layout of int type
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_regist_email;
	}

	/**
	 * Creating a method "showTitleName" Get and return the resources
	 */
	@Override
	public String showTitleName() {
		Resources res = getResources();
		return res.getString(R.string.register_email);
	}

	/**
	 * Getting the parts of register page
	 */
	@Override
	protected void initViews() {
		clearButton = (ImageButton) findViewById(R.id.register_email_delete);
		clearButton.setOnClickListener(this);
		pwdShowButton = (MyImageButton) findViewById(R.id.user_register_email_pwd_show);
		pwdShowButton.setOnClickListener(this);
		emailInput = (EditText) findViewById(R.id.user_register_email);
		inviteCodeInput=(EditText) findViewById(R.id.register_enter_code);
		emailInput.addTextChangedListener(new EmailTextWatcher(this));
		pwdInput = (EditText) findViewById(R.id.user_register_email_pwd);
		sendButton = (Button) findViewById(R.id.register_btn_email);
		sendButton.setOnClickListener(this);
		phoneLinkText = (TextView) findViewById(R.id.txt_register_by_phone);
		phoneLinkText.setOnClickListener(this);
	}

	/**
	 * Creating a method "initData" To obtain a value and assign
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// This local shadows the email field, which is set only on submit. A null or empty extra
		// leaves the input blank.
		String email = getIntent().getStringExtra("email");
		if (email != null && !"".equals(email)) {
			emailInput.setText(email);
		}
	}

	/**
	 * Creating a method "isLoginRequired"
	 * 
	 * @return false
	 */
	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {

	}

	/**
	 * Click different button to trigger different methods and logic
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_email_delete:
			// Clearing the text also hides the clear button itself.
			emailInput.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.user_register_email_pwd_show:
			pwdVisible = !pwdVisible;
			pwdShowButton.setState(pwdVisible, pwdInput);
			break;
		case R.id.register_btn_email:
			// The email field is stored before the checks, so even a rejected submit updates it.
			// The checks run in order: empty email, format via AppUtils.checkEmail, then empty
			// password. The first failure shows a long toast and returns before any dialog or
			// request.
			email = emailInput.getText().toString();
			String pwd = pwdInput.getText().toString();
			if (TextUtils.isEmpty(email)) {
				Toast.makeText(this, R.string.notEmptyEmail, Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (!AppUtils.checkEmail(email)) {
				Toast.makeText(this, R.string.notCorrectEmail,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, R.string.notEmptyPassword,
						Toast.LENGTH_LONG).show();
				return;
			}
			String inviteCode=inviteCodeInput.getText().toString();
			// The literal text "null" is sent as an empty invite code.
			if(inviteCode==null||inviteCode.equals("null")){
				inviteCode="";
			}
			String uuid = UserManager.getInstance().getUUID();
			DialogHelper.getInstance().showDialog(this);
			ServerRequests.registEmail(email, pwd, uuid, inviteCode, registListener);
			break;
		case R.id.txt_register_by_phone:
			// Finishing before starting RegistActivity swaps the two screens instead of stacking
			// them.
			finish();
			startActivity(new Intent(this, RegistActivity.class));
			break;
		}
	}
	

	@Override
	public void onSuccess(JSONObject response, int requestID) {
		// A null response counts as failure and posts message 1 with no text attached, whereas
		// onFail attaches errorMessage as obj.
		if (response != null) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	public void onFail(VolleyError error, String errorMessage, int requestID) {
		Message m = handler.obtainMessage(1);
		m.obj = errorMessage;
		handler.sendMessage(m);
	}

	

}
