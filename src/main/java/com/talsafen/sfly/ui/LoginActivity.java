/*
 * Logs a user in by username and password, or through QQ zone or WeChat authorization via
 * ShareSDK, and hands the server reply back to a handler. Password login picks the email or phone
 * endpoint from the characters in the input. A third-party login first authorizes with the
 * platform and then, in onComplete, sends the returned token and user id to the server. Both paths
 * report to loginListener, and onSuccess and onFail forward the outcome to the handler as message
 * 0 or 1. When the screen is opened from the guide, the title bar with its register link is set up
 * here.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.VolleyError;
import com.talsafen.sfly.callback.AuthCallback;
import com.talsafen.sfly.callback.LoginCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserHandler;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.NetworkUtils;
import com.talsafen.sfly.widget.MyImageButton;
import com.talsafen.speed.R;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener,ResultCallback<LoginBean> {
	

	EditText userNameEdit;
	ImageButton deleteButton;
	Button loginButton;
	private EditText pwdEdit;
	private MyImageButton pwdShowButton;
	/**
	 * Flipped on each tap of the show button; it starts false, so the first tap passes true.
	 */
	private boolean pwdVisible = false;

	private ImageButton qqButton;
	private ImageButton wxButton;
	private TextView findPwdText;
	
	private View titleLayout;//标题栏布局
	private TextView titleText;
	private TextView rightTitleText;
	
	/**
	 * Assigned in onSuccess before message 0 is sent, so the bean is in place when that message is
	 * handled.
	 */
	public LoginBean loginBean;
	
	private Handler handler = new LoginHandler(this);
	
	AuthCallback sessionListener = new AuthCallback(this);
	LoginCallback loginListener = new LoginCallback(this);
	
	boolean isFromGuide;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		// Defaults to false when the extra is absent; in this code only GuideActivity's openLogin
		// sets it.
		isFromGuide = getIntent().getBooleanExtra("guide", false);
		if(isFromGuide){
			initTitleBar();
		}
	}
	
	private void initTitleBar() {
		titleLayout  = findViewById(R.id.title_layout);
		// When no title view is wanted, the whole bar is hidden instead of filled.
		if(isShowTitleView()){
			titleText = (TextView) findViewById(R.id.activity_title_text);
			rightTitleText = (TextView) findViewById(R.id.title_right_text);
			if(showTitleName() != null) {
				titleText.setText(showTitleName());
				titleText.setOnClickListener(new TitleClickListener(this));
			}
			if(showRightTitleName() != null) {
				rightTitleText.setText(showRightTitleName());
				rightTitleText.setOnClickListener(new RightTitleClickListener(this));
			}
				
		}else {
			titleLayout.setVisibility(View.GONE);
		}	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}
	
	@Override
	public String showTitleName() {
		return getResources().getString(R.string.login_title);
	}
	
	@Override
	public String showRightTitleName() {
		return getResources().getString(R.string.regist);
	}
	
	@Override
	public void OnRightTitleClick() {
		Intent intent = new Intent(LoginActivity.this,RegistActivity.class);
		startActivity(intent);
		// Login is finished when moving to registration, so Back from registration does not land
		// here.
		finish();
	}

	@Override
	protected void initViews() {
		userNameEdit = (EditText) findViewById(R.id.login_user_name);
		pwdEdit = (EditText) findViewById(R.id.login_user_pwd);
		deleteButton = (ImageButton) findViewById(R.id.login_delete);
		deleteButton.setOnClickListener(this);
		userNameEdit.addTextChangedListener(new UserNameWatcher(this));
		pwdShowButton = (MyImageButton) findViewById(R.id.login_pwd_show);
		pwdShowButton.setOnClickListener(this);
		
		findPwdText = (TextView) findViewById(R.id.txt_find_pwd);
		findPwdText.setOnClickListener(this);
		
		loginButton = (Button) findViewById(R.id.login_btn_login_activity);
		loginButton.setOnClickListener(this);
		
		qqButton = (ImageButton) findViewById(R.id.qq_btn_login_activity);
		qqButton.setOnClickListener(this);
		
		wxButton = (ImageButton) findViewById(R.id.wx_btn_login_activity);
		wxButton.setOnClickListener(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_delete:
			userNameEdit.setText("");
			pwdEdit.setText("");
			deleteButton.setVisibility(View.GONE);
			userNameEdit.requestFocus();
			break;
		case R.id.login_pwd_show:
			pwdVisible = !pwdVisible;
			pwdShowButton.setState(pwdVisible, pwdEdit);
			break;
		case R.id.login_btn_login_activity:
			String username = userNameEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			// Fetched before validation, so it is read even when the input is rejected.
			String uuid = UserManager.getInstance().getUUID();
			
			if(validateInput(username, pwd)){
				if(!NetworkUtils.isNetworkConnected()){
					Toast.makeText(this, R.string.notAvailableNetwork, Toast.LENGTH_SHORT).show();
				}else{
					// The typed name is saved before the request is sent, so it stays stored even
					// if the login then fails.
					PreferenceStore.getInstance().setUserName(username);
					if(username.contains("@")){
						DialogHelper.getInstance().showDialog(this);
						UserHandler handler = new UserHandler();
						handler.loginEmail(username, pwd, uuid, loginListener);
					}else if(username.contains("+")){
						Toast.makeText(this, R.string.should_not_input_country_code, Toast.LENGTH_SHORT).show();
						// This break leaves the whole switch, so the button below stays enabled
						// and no progress dialog is shown.
						break;
					}else{
						DialogHelper.getInstance().showDialog(this);
						UserHandler handler = new UserHandler();
						handler.loginPhone(username, pwd, uuid, loginListener);
					}
					
					// Disabled after a request is sent, so repeated taps cannot start more logins
					// while it runs.
					loginButton.setEnabled(false);
				}
			}
			break;
		case R.id.txt_find_pwd:
			Dialog dialog = createDialog();
			dialog.show();
			break;
		case R.id.qq_btn_login_activity:
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
	        // Each platform gets this activity as its action listener, so the result arrives in
	        // onComplete, onError or onCancel.
	        qzone.SSOSetting(false);
	        qzone.setPlatformActionListener(this);
	        qzone.authorize();
			break;
		case R.id.wx_btn_login_activity:
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			weChat.SSOSetting(false);
			weChat.setPlatformActionListener(this);
			weChat.authorize();
			break;
		default:
			break;
		}

	}
	
	public Dialog createDialog(){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		// Window setup: an empty BitmapDrawable replaces the default dialog background, bottom
		// gravity pins the dialog to the screen edge, and its width is set to the display width,
		// giving a full-width bottom sheet.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_find_pwd, null);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		Display display = getWindowManager().getDefaultDisplay();
		

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = display.getWidth();
		dialog.getWindow().setAttributes(params);
		((TextView)view.findViewById(R.id.find_pwd_phone)).setOnClickListener(new PhoneFindPwdListener(this, dialog));
		((TextView)view.findViewById(R.id.find_pwd_email)).setOnClickListener(new EmailFindPwdListener(this, dialog));
		((TextView)view.findViewById(R.id.find_cancel)).setOnClickListener(new FindPwdCancelListener(this, dialog));
		return dialog;
	}
	
	
	private boolean validateInput(String usrName, String pwd) {
		// The name is checked first, so with both fields empty only the username prompt is shown;
		// the method returns true only when neither field is empty.
		if(TextUtils.isEmpty(usrName)){
			Toast.makeText(this, R.string.EnterUsername, Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(pwd)){
			Toast.makeText(this, R.string.EnterPassword, Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}

	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}
	
	@Override
	protected void registerFilters(IntentFilter filter) {

	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// Token, user id, gender and name are read from the platform's local record after
		// authorization; gender and name are stored in UserManager before any server call.
		PlatformDb db = platform.getDb();
		String uid = db.getUserId();
		String token = db.getToken();
		String gender = db.getUserGender();
		UserManager.getInstance().setUserGender(gender);
		String userName = db.getUserName();
		UserManager.getInstance().setUserName(userName);
		String uuid = UserManager.getInstance().getUUID();
		
		String thirdAppId = platform.getName();
		
		Log.w("third","third:"+thirdAppId);
        // The platform name picks the login type sent to the server: 4 for QZone, 3 for Wechat.
        // Any other name sends no request, yet the third-party flag below is still set.
        if(thirdAppId.equals("QZone")){
			UserHandler handler = new UserHandler();
			handler.loginThird(token, uid, 4, uuid, loginListener);
		}else if(thirdAppId.equals("Wechat")){
			UserHandler handler = new UserHandler();
			handler.loginThird(token, uid, 3, uuid, loginListener);
		}
        UserManager.getInstance().setLoginThird(true);
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		
	}

	@Override
	public void onSuccess(LoginBean loginBean, int where) {
		this.loginBean = loginBean;
		// The where argument is ignored; every success is sent as message 0.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onFail(VolleyError error, String obj, int where) {
		Message message = handler.obtainMessage(1);
		// The error object is dropped; only the string obj travels with message 1.
		message.obj = obj;
		handler.sendMessage(message);
	}


}
