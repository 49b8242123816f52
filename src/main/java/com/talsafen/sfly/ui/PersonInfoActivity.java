/*
 * Shows and edits the signed-in user's profile. initViews binds the rows and click handlers, then
 * initData fills them from the UserManager singleton and asks the server for the personal info.
 * The reply reaches onSuccess or onFail, which write the returned fields into UserManager and post
 * message 0 or 1 to handler. Row clicks open dialogs for the avatar, nickname and gender, copy the
 * user ID, open VIP purchase or password change, or log out. onReceive refreshes the nickname and
 * gender rows when the two registered actions arrive, and photo picks return through
 * onActivityResult.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talsafen.sfly.update.Identifier;
import com.talsafen.sfly.image.ImageUtil;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.ui.viewsupport.CustomNetworkImageView;
import com.talsafen.sfly.ui.viewsupport.photo.ActivityResultListener;
import com.talsafen.sfly.ui.viewsupport.photo.PhotoResultHelper;
import com.talsafen.sfly.ui.viewsupport.photo.PhotoUriHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.speed.R;

import java.io.File;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements
		View.OnClickListener,ResultCallback<JSONObject> {

	static final String TAG = PersonInfoActivity.class.getSimpleName();

	TextView userIdText;
	TextView userNameText;
	TextView nickNameText;
	TextView sexText;
	private TextView phoneText;
	private TextView emailText;
	TextView pwdText;
	private TextView weixinText;
	private TextView weiboText;
	private TextView qqText;
	TextView vipText;

	private View modifyPasswdLayout;
	private View logoutButton;
	private View userIdLayout;

	private RelativeLayout userIconLayout;
	private RelativeLayout nickNameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout vipLayout;

	private String[] pickOptions = null;

	CustomNetworkImageView userIconView;

	PhotoUriHelper photoUriHelper;

	/**
	 * Receives message 0 after a successful profile fetch, and message 1 after a null reply or a
	 * failure.
	 */
	private Handler handler = new PersonInfoHandler(this);
	/**
	 * Pending nickname that onReceive applies when ACTION_USER_NIKENAME_CHANGED arrives; it is
	 * ignored while null or empty.
	 */
	String nickName;

	Identifier requestListener = new PersonInfoIdentifier(this);
	/**
	 * Wraps this activity as the callback passed to ServerRequests.getPersonalInfo in initData.
	 */
	AppListCallback personalInfoListener = new AppListCallback(this);
	/**
	 * Passed to PhotoResultHelper in onActivityResult, so camera and gallery results reach an
	 * ActivityResultHandler bound to this activity.
	 */
	private ActivityResultListener activityResultListener = new ActivityResultHandler(
			this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personinfo;
	}

	@Override
	protected void initViews() {
		// Each clickable row routes to onClick. For the ID, icon, nickname, gender and VIP rows,
		// the listener sits on the whole layout rather than on its text view.
		logoutButton = findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);

		userIconView = (CustomNetworkImageView) findViewById(R.id.img_user_icon);
		vipText = (TextView) findViewById(R.id.txt_user_vip);

		sexText = (TextView) findViewById(R.id.txt_user_sex);
		nickNameText = (TextView) findViewById(R.id.txt_nick_name);
		userNameText = (TextView) findViewById(R.id.txt_user_name);

		phoneText = (TextView) findViewById(R.id.txt_user_phone);
		emailText = (TextView) findViewById(R.id.txt_user_email);
		pwdText = (TextView) findViewById(R.id.txt_user_pwd);

		phoneText.setOnClickListener(this);
		emailText.setOnClickListener(this);
		pwdText.setOnClickListener(this);

		weixinText = (TextView) findViewById(R.id.txt_login_weixin);
		weiboText = (TextView) findViewById(R.id.txt_login_weibo);
		qqText = (TextView) findViewById(R.id.txt_login_qq);
		weixinText.setOnClickListener(this);
		weiboText.setOnClickListener(this);
		qqText.setOnClickListener(this);

		userIdText = (TextView) findViewById(R.id.txt_user_id);
		modifyPasswdLayout = findViewById(R.id.modify_passwd_layout);
		modifyPasswdLayout.setOnClickListener(this);
		// Third-party logins hide the change-password row. INVISIBLE keeps its space in the
		// layout, and an invisible view takes no clicks.
		if (UserManager.getInstance().isLoginThird()) {
			modifyPasswdLayout.setVisibility(View.INVISIBLE);
		}
		userIdLayout = findViewById(R.id.user_info_id_layout);
		userIdLayout.setOnClickListener(this);

		userIconLayout = (RelativeLayout) findViewById(R.id.layout_user_icon);
		userIconLayout.setOnClickListener(this);
		nickNameLayout = (RelativeLayout) findViewById(R.id.layout_nick_name);
		nickNameLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewById(R.id.layout_user_sex);
		sexLayout.setOnClickListener(this);
		vipLayout = (RelativeLayout) findViewById(R.id.layout_vip);
		vipLayout.setOnClickListener(this);

		// Created here, before any click can reach cropUserHeadDialog, which calls refreshUri on
		// it.
		photoUriHelper = new PhotoUriHelper(this);

	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.person_info);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		pickOptions = new String[] {
				getResources().getString(R.string.person_info_local_pic),
				getResources().getString(R.string.person_info_camera) };

		// The plain head drawable is the fallback. A non-empty icon URL is loaded over it;
		// otherwise a logged-in user gets the VIP or logged-in default instead, and a logged-out
		// user keeps navi_ic_head_normal.
		userIconView.setDefaultImageResId(R.drawable.navi_ic_head_normal);
		if (!TextUtils.isEmpty(UserManager.getInstance().getUserIcon())) {
			loadUserIcon();
		} else {
			if (UserManager.getInstance().isLoginStatus()) {
				if (UserManager.getInstance().isVip()) {
					userIconView
							.setDefaultImageResId(R.drawable.navi_ic_head_vip);
				} else {
					userIconView
							.setDefaultImageResId(R.drawable.navi_ic_head_loggedin);
				}
			}
		}

		if (UserManager.getInstance().isVip()) {
			vipText.setText(R.string.opened);
		} else {
			vipText.setText(R.string.notOpened);
		}

		nickNameText.setText(UserManager.getInstance().getNickName());
		userNameText.setText(UserManager.getInstance().getUserName());
		sexText.setText(UserManager.getInstance().getUserGender());
		phoneText.setText(phoneText.getText());
		emailText.setText(emailText.getText());
		pwdText.setText(R.string.person_info_modify_pwd);
		weixinText.setText(weixinText.getText());
		weiboText.setText(weiboText.getText());
		qqText.setText(qqText.getText());

		userIdText.setText(UserManager.getInstance().getUserID());

		// The rows above come from cached UserManager values. This request refreshes them, and its
		// reply arrives in onSuccess or onFail.
		ServerRequests.getPersonalInfo(personalInfoListener);
	}

	/**
	 * Requests the image at UserManager's icon URL through the shared Volley ImageLoader, and
	 * PersonInfoIconListener receives the response. initData calls this only when that URL is
	 * non-empty.
	 */
	final void loadUserIcon() {

		ImageLoader mImageLoader = ImageUtil.getInstance()
				.getImageLoader();
		PersonInfoIconListener listener = new PersonInfoIconListener(this);
		mImageLoader.get(UserManager.getInstance().getUserIcon(), listener);
	}

	@Override
	protected boolean listensForBroadcasts() {
		return true;
	}

	/**
	 * Only these two actions are added, so through this filter onReceive gets only them.
	 */
	@Override
	protected void registerFilters(IntentFilter filter) {
		filter.addAction("ACTION_USER_NIKENAME_CHANGED");
		filter.addAction("ACTION_USER_SEX_CHANGED");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		Log.d(TAG, "action = " + action + ", type = " + resultCode);

		// This branch uses the nickName field rather than data from the broadcast. It writes the
		// field back to UserManager so that later reads agree with the row.
		if ("ACTION_USER_NIKENAME_CHANGED".equals(action)) {
			if (nickName != null && !"".equals(nickName)) {
				nickNameText.setText(nickName);
				UserManager.getInstance().setNickName(nickName);
			}
		} else if ("ACTION_USER_SEX_CHANGED".equals(action)) {
			// Gender is re-read from UserManager, so the new value has to be stored there before
			// this action arrives.
			sexText.setText(UserManager.getInstance().getUserGender());
		} else if ("ACTION_USER_HEAD_CHANGED".equals(action)) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_icon:
			// A new dialog is built for every click.
			cropUserHeadDialog().show();
			break;
		case R.id.user_info_id_layout:
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(UserManager.getInstance().getUserID());
			Toast.makeText(this, R.string.IDCopyed, Toast.LENGTH_SHORT).show();
			break;
		case R.id.layout_vip:
			// The VIP row opens BuyVipActivity whether or not isVip is already true.
			startActivity(new Intent(this, BuyVipActivity.class));
			break;
		case R.id.layout_nick_name:
			updateNikeNameDialog().show();
			break;
		case R.id.layout_user_sex:
			updateSexDialog().show();
			break;
		case R.id.modify_passwd_layout:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.btn_logout:
			// Login state is cleared in UserManager and in MainActivityNEW before RESULT_OK is
			// returned, so the calling screen gets the result only after logout is done.
			UserManager.getInstance().clearLoginStatus();
			MainActivityNEW.clearLogin();
			Logger.logV("user click, clear login status");
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(JSONObject result, int requestID) {
		if (result != null) {
			// optString returns an empty string for a missing key, so an absent field overwrites
			// the cached value with "" rather than leaving it unchanged.
			String appid = result.optString("id");
			UserManager.getInstance().setUserID(appid);
			String headImgUrl = result.optString("headimgurl");
			UserManager.getInstance().setUserIcon(headImgUrl);
			// This local shadows the nickName field, so a fetched nickname never becomes the
			// pending value that onReceive applies.
			String nickName = result.optString("nickname");
			UserManager.getInstance().setNickName(nickName);
			String sex = result.optString("sex");
			UserManager.getInstance().setUserGender(sex);
			// The message is posted after all four UserManager writes, so whatever the handler
			// reads already holds the new values.
			handler.sendEmptyMessage(0);
		} else {
			// A null reply is reported the same way as onFail, with message 1.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFail(VolleyError error, String errorMessage, int requestID) {
		handler.sendEmptyMessage(1);
	}

	public Dialog cropUserHeadDialog() {
		// refreshUri runs each time the dialog is built, before the camera and photo listeners are
		// created.
		photoUriHelper.refreshUri();

		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		// An empty BitmapDrawable replaces the themed window background, so only the inflated
		// layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

		View pickerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_crop_user_head, null);
		dialog.setContentView(pickerView);

		TextView cropFromCamera = (TextView) pickerView
				.findViewById(R.id.crop_form_camera);
		cropFromCamera
				.setOnClickListener(new CropCameraListener(this, dialog));

		TextView cropFromPhoto = (TextView) pickerView
				.findViewById(R.id.crop_form_photo);
		cropFromPhoto.setOnClickListener(new CropPhotoListener(this, dialog));

		return dialog;
	}

	public Dialog updateNikeNameDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

		View pickerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_updae_nikename, null);
		dialog.setContentView(pickerView);

		EditText newNikeName = (EditText) pickerView
				.findViewById(R.id.nike_name);
		ImageButton nikeNameDelete = (ImageButton) pickerView
				.findViewById(R.id.input_delete);
		// The clear button gets the EditText it acts on. Confirm gets both the EditText and the
		// dialog, and cancel gets the dialog.
		nikeNameDelete.setOnClickListener(new NickNameClearListener(this,
				newNikeName));

		TextView cancel = (TextView) pickerView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new NickNameCancelListener(this, dialog));
		TextView confirm = (TextView) pickerView.findViewById(R.id.confirm);
		confirm.setOnClickListener(new NickNameConfirmListener(this,
				newNikeName, dialog));

		return dialog;
	}

	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			if (!isValidChar(source.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts 0, tab, LF, CR, 0x20–0xD7FF except 0x263A, and 0xE000–0xFFFD; every other char value
	 * is rejected. That includes the controls 0x01–0x08, all surrogates, 0xFFFE and 0xFFFF.
	 */
	private static boolean isValidChar(char codePoint) {

		// 过滤emoji表情
		return (codePoint == 0x0)
				|| (codePoint == 0x9)
				|| (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	public Dialog updateSexDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());

		View pickerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_update_user_sex, null);
		dialog.setContentView(pickerView);

		RadioGroup radioGroup = (RadioGroup) pickerView
				.findViewById(R.id.sex_radio_group);

		// getUserGender must not return null here. The stored gender is compared with the
		// localized male and female strings, and any other value, including an empty one, checks
		// the unknown button.
		String userSex = UserManager.getInstance().getUserGender();
		if (userSex.equals(getResources().getString(
				R.string.person_info_sex_male))) {
			RadioButton radioButton = (RadioButton) pickerView
					.findViewById(R.id.radio_nan);
			radioButton.setChecked(true);
		} else if (userSex.equals(getResources().getString(
				R.string.person_info_sex_female))) {
			RadioButton radioButton = (RadioButton) pickerView
					.findViewById(R.id.radio_nv);
			radioButton.setChecked(true);
		} else {
			RadioButton radioButton = (RadioButton) pickerView
					.findViewById(R.id.radio_unknow);
			radioButton.setChecked(true);
		}

		// The listener is attached after the initial check, so pre-selecting the current gender
		// does not trigger it.
		radioGroup.setOnCheckedChangeListener(new SexCheckedListener(this,
				dialog));

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, is passed to PhotoResultHelper together with
		// the listener.
		PhotoResultHelper.handleResult(activityResultListener, requestCode, resultCode, data);
	}

	/**
	 * Sends the file at filePath to url, attached under the name "photo" with the file's own name,
	 * and hands the outcome to responseHandler. Nothing here checks that the file exists.
	 */
	final void uploadFile(String url, String filePath, com.hisign.http.okhttp.b.c responseHandler) {
		Log.d(TAG, "fileUpload(),filePath = " + filePath);
		File file = new File(filePath);

		com.hisign.http.okhttp.a_2.post().addFile("photo", file.getName(), file).url(url)
				.build().execute(responseHandler);
	}
}
