/*
 * Registers an account with a phone number and verification code. When started with
 * key_find_password_by_phone set to true, it resets the password the same way. onClick reads every
 * input on each click, then either requests a verification code or submits the form through
 * UserHandler, showing DialogHelper's progress dialog first. onSuccess and onFail dismiss that
 * dialog, act on the request ID, and report to RegistHandler with numbered messages.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserHandler;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.RegistRequest;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.net.VerifyCodeRequester;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.NetworkUtils;
import com.talsafen.sfly.widget.MyImageButton;
import com.talsafen.speed.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener,ResultCallback<JSONObject> {

	/**
	 * Indexed by the region spinner's position, so its order must match the list built in
	 * setupRegionSpinner. Index 0, "+86", pairs with the first (China) entry, and the rest must
	 * follow AppUtils.addRegion's order. Codes repeat, such as "+1" and "+7", so a code cannot be
	 * mapped back to a single position.
	 */
	private static final String [] COUNTRY_CODES = { "+86","+1", "+1", "+81",  "+82", "+852", "+853", "+886", "+216", "+998", "+269",
		"+351", "+227", "+375", "+1809", "+56", "+1264", "+1345", "+502", "+55", "+258", "+597", "+223",
		"+967", "+27", "+62", "+63",  "+973", "+1784", "+592", "+996", "+253", "+48", "+7",  "+1649", "+1268",
		"+691",  "+680", "+57", "+243", "+850",  "+966",  "+40",   "+387", "+242", "+389", "+670",
		"+54", "+228", "+974", "+595",  "+1671", "+244", "+599", "+84",  "+98", "+374", "+590", "+965", "+506",
		"+676", "+94", "+963",  "+376", "+41", "+1664", "+254", "+268", "+975", "+372", "+238", "+47",
		"+224", "+261",  "+218", "+298", "+234", "+90",  "+977", "+53",  "+92", "+250", "+995", "+226", "+353", "+91",
		  "+856", "+58",  "+377", "+352", "+1876", "+357",  "+213", "+93",  "+964", "+992", "+1758",
		"+507", "+1284",  "+423", "+232",  "+32", "+970",  "+44",  "+504",  "+266",  "+221", "+687",  "+222",  "+251",
		"+855", "+971", "+245", "+382", "+960", "+231", "+220", "+34",  "+508",  "+60", "+66",  "+240", "+689", "+1242",
		"+686", "+65", "+61",   "+230", "+46",  "+49",   "+594", "+256", "+257", "+233", "+267", "+421", "+1340",
		"+30",  "+679", "+972", "+596", "+598", "+373", "+236", "+229", "+359", "+20",  "+994", "+1869", "+95",  "+685",
		"+252", "+350", "+52",  "+503", "+263", "+265", "+420", "+591", "+386", "+64",  "+248", "+43",  "+976", "+370",
		"+682", "+299", "+211", "+675", "+45",  "+593", "+212", "+678", "+677", "+673", "+249", "+355", "+1246", "+239",
		"+358", "+1473", "+962", "+356", "+33",  "+264", "+381", "+235", "+225", "+262", "+241", "+1767", "+1868", "+380",
		"+255", "+993", "+961",  "+968", "+39", "+385", "+1787",
		"+509", "+260",  "+51",  "+36",  "+354", "+237", "+7",   "+505", "+31",  "+880", "+501",
		"+1441", "+297", "+371", "+378" };
	
	
	private Button nextButton;
	private TextView emailLinkText;
	private EditText inviteCodeInput;
	Button verifyButton;
	private Spinner regionSpinner;
	private MyImageButton pwdShowButton;
	private TextView pwdInput;

	private boolean pwdVisible = false;

	/**
	 * Checked in onSuccess: a reply with ID 10002 posts message 0 only while this is true.
	 */
	private boolean canSendCode = true;
	/**
	 * Starts at 60; onFail sets it to -2 before posting message 3.
	 */
	int countdown = 60;

	Handler handler = new RegistHandler(this);
	/**
	 * Refreshed from the phone field at the start of every click, and read again in onSuccess to
	 * store the user name.
	 */
	String phone = null;
	/**
	 * Set once in initData from the intent. It changes the screen text and decides which
	 * UserHandler call the submit button makes.
	 */
	boolean passwordMode = false;
	VerifyCodeRequester verifyCodeListener = new VerifyCodeRequester(this);
	/**
	 * Used for both the registration and the password-reset calls; RegistResultListener receives
	 * their outcome.
	 */
	RegistRequest registListener = new RegistRequest(new RegistResultListener(this));
	
	/**
	 * Creating a method "getLayoutId"
	 * @return  a layout of int type
	 */
	@Override
	protected int getLayoutId(){
		return R.layout.activity_regist;
	}

	/**
	 * Creating a method "showTitleName"
	 * Get and return the resources
	 */
	@Override
	public String showTitleName() {
		Resources res = getResources();
		return res.getString(R.string.regist);
	}

	/**
	 * Getting the parts of register page
	 */
	@Override
	protected void initViews(){
		pwdShowButton = (MyImageButton) findViewById(R.id.register_input_pwd_show);
		pwdShowButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.register_btn_phone);
		nextButton.setOnClickListener(this);

		emailLinkText = (TextView) findViewById(R.id.txt_register_email);
		emailLinkText.setOnClickListener(this);

		verifyButton = (Button) findViewById(R.id.get_verify_num);
		verifyButton.setOnClickListener(this);
		
		pwdInput = (TextView) findViewById(R.id.register_input_pwd);
		regionSpinner = (Spinner) findViewById(R.id.user_region_spiner);
		inviteCodeInput=(EditText) findViewById(R.id.register_enter_code);
	}

	/**
	 * Creating a method "initData"
	 * To obtain a value and assign
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Password-reset mode reuses this layout. The title, button text and password hint change,
		// and the link to email registration is hidden.
		passwordMode = getIntent().getBooleanExtra("key_find_password_by_phone",
				false);
		if (passwordMode) {
			setTitleName(R.string.find_password_by_phone);
			nextButton.setText(R.string.confirm);
			pwdInput.setHint(R.string.password_new_hint);
			emailLinkText.setVisibility(View.GONE);
		}
		setupRegionSpinner();
	}
	
	/**
	 * Puts the China label first, lets AppUtils.addRegion append the rest, and selects position 0,
	 * so the default region code is COUNTRY_CODES[0].
	 */
	private void setupRegionSpinner() {
		Resources res = getResources();
		ArrayList<String> array = new ArrayList<String>();
		array.add(res.getString(R.string.country_code_china));
		AppUtils.addRegion(array, res);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionSpinner.setAdapter(adapter);
		regionSpinner.setSelection(0);
	}

	/**
	 * Creating a method "isLoginRequired"
	 *@return false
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
		// All inputs are read before the switch, even for the password toggle. If the phone field
		// is not found, phone keeps its previous value.
		EditText phoneText = (EditText) findViewById(R.id.user_register_phone);
		if (phoneText != null) {
			phone = phoneText.getText().toString();
		}
		EditText verifyText = (EditText) findViewById(R.id.register_verify_code);
		String verify_num = verifyText.getText().toString();
		EditText pwdText = (EditText) findViewById(R.id.register_input_pwd);
		String pwd = pwdText.getText().toString().toString();
		String uuid = UserManager.getInstance().getUUID();
		// A position outside COUNTRY_CODES, such as -1 when nothing is selected, leaves region as
		// "". Position 2 gives "+1".
		int selection = regionSpinner.getSelectedItemPosition();
		String region = "";
		if (selection >= 0 && selection < COUNTRY_CODES.length) {
			region = COUNTRY_CODES[selection];
		}
		String appid = inviteCodeInput.getText().toString();
		// An invite code typed as the literal text "null" is sent as an empty string.
		if(appid!=null&&appid.equals("null")){
			appid="";
		}
		
		switch (v.getId()) {
		case R.id.get_verify_num:
			// Both checks return before the progress dialog is shown or the button is disabled.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, R.string.notNullPhoneNumber,Toast.LENGTH_SHORT).show();
				return;
			}
			if (!NetworkUtils.isNetworkConnected()) {
				// 当网络不可用时给出提示
				Toast.makeText(this, R.string.notNetwork, Toast.LENGTH_SHORT).show();
				return;
			}

			DialogHelper.getInstance().showDialog(this);
			// The button is disabled and message 4 is posted before the server request is sent.
			verifyButton.setClickable(false);

			handler.sendEmptyMessage(4);
			ServerRequests.getVerifyCode(phone, region,
					verifyCodeListener);
			break;
		case R.id.txt_register_email:
			// Finishing first means that switching between phone and email registration replaces
			// this screen instead of stacking it. RegistEmailActivity's phone link does the same.
			finish();
			startActivity(new Intent(this, RegistEmailActivity.class));
			break;
		case R.id.register_input_pwd_show:
			pwdVisible = !pwdVisible;
			// setState receives the flipped flag and the password field it should show or mask.
			pwdShowButton.setState(pwdVisible, pwdText);
			break;
		case R.id.register_btn_phone:
			if (!NetworkUtils.isNetworkConnected()) {
				// 当网络不可用时给出提示
				Toast.makeText(this, R.string.notNetwork, Toast.LENGTH_SHORT).show();
				return;
			}

			DialogHelper.getInstance().showDialog(this);
			// Password reset sends no invite code; registration passes it as appid.
			if(passwordMode){
				new UserHandler().registPasswordByPhone(phone, region,verify_num, pwd, uuid,
						registListener);
			}else{
				 new UserHandler().registPhone(phone, region, verify_num, pwd,
						uuid, appid, registListener);	
			}
			break;
		}
	}
	
	
	
	@Override
	public void onSuccess(JSONObject response,int requestID) {
		DialogHelper.getInstance().dismissDialog();
		if (response != null) {
			// Only 10002 and 10007 are handled. Any other ID, or a null response, only dismisses
			// the dialog.
			if (requestID == 10002) {
				if (canSendCode)
					handler.sendEmptyMessage(0);
			}
			if(requestID==10007){
				handler.sendEmptyMessage(2);
				String token = response.optString("token");
				UserManager.getInstance().setToken(token);
				// phone holds the text read at the most recent click.
				UserManager.getInstance().setUserName(phone);
			}
		}
	}

	@Override
	public void onFail(VolleyError error, String errorMessage, int requestID) {
		DialogHelper.getInstance().dismissDialog();
		countdown = -2;
		// The error text travels in the message's obj field.
		Message m = handler.obtainMessage(3);
		m.obj = errorMessage;
		handler.sendMessage(m);
	}
	

}
