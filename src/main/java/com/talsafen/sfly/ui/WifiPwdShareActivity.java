/*
 * Shares a Wi-Fi password through ShareSDK to WeChat friends, WeChat Moments or SMS. The network
 * name and password come in as intent extras under the two public keys, and `ShareSDK` is
 * initialised before any share button can be used.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talsafen.sfly.utils.ShareUtils;
import com.talsafen.speed.R;

/**
 * WIFI 连接密码分享
 * 
 */
public class WifiPwdShareActivity extends Activity implements View.OnClickListener {

	private String wifiName;
	private String wifiPwd;

	/**
	 * Callers must put the extras under these exact keys; a missing extra leaves the field null.
	 */
	public static String wifiNameKey = "key_wifi_name";

	public static String wifiPwdKey = "key_wifi_pwd";

	private ImageView closeButton;
	private View weixinFriendLayout;
	private View weixinCircleLayout;
	private View smsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_pwd_share);

		Intent intent = getIntent();
		// Only the password is passed to sharing; the network name is read but not used by the
		// share actions.
		if (intent != null) {
			wifiName = intent.getStringExtra(wifiNameKey);
			wifiPwd = intent.getStringExtra(wifiPwdKey);
		}
		// `ShareSDK.initSDK` must run before any `ShareUtils` call, so it precedes view setup and
		// the click handlers.
		ShareSDK.initSDK(this);
		initViews();

	}

	private void initViews() {

		closeButton = (ImageView) findViewById(R.id.close_image_btn);
		closeButton.setOnClickListener(this);

		weixinFriendLayout = findViewById(R.id.share_weixin_friend_layout);
		weixinCircleLayout = findViewById(R.id.share_weixin_circle_layout);
		smsLayout = findViewById(R.id.share_sm_layout);

		weixinFriendLayout.setOnClickListener(this);
		weixinCircleLayout.setOnClickListener(this);
		smsLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		case R.id.share_weixin_friend_layout:
			// Each share button passes its platform's name constant and the password to
			// `ShareUtils`.
			ShareUtils.showShareByPlatform(Wechat.NAME, wifiPwd);
			break;
		case R.id.share_weixin_circle_layout:
			ShareUtils.showShareByPlatform(WechatMoments.NAME, wifiPwd);
			break;
		case R.id.share_sm_layout:
			ShareUtils.showShareByPlatform(ShortMessage.NAME, wifiPwd);
			break;
		case R.id.close_image_btn:
			finish();
			break;
		default:
			break;
		}

	}

}
