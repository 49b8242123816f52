/*
 * Ad-blocking screen with an on/off control built from two stacked views: adBgNormalView is the
 * off face, and adRecordLayout with its count labels is the on face. Each click brings one face to
 * the front and makes only that face clickable. Turning blocking on needs a logged-in user or a
 * positive UUID life; otherwise the login dialog shows. Either direction saves the flag through
 * VpnManager and calls startVpnForAdBlock, which shows a wait dialog, arms a 21-second message on
 * the handler and starts or restarts the VPN. Receivers registered in initData are removed in
 * onDestroy, and rotation animations are built on the first window focus.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.talsafen.sfly.data.adapter.AdBlockNoAppAdapter;
import com.talsafen.sfly.data.adapter.AppListAdapter;
import com.talsafen.sfly.data.bean.AdBlockNoAppModel;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.AdBlockRecordDialog;
import com.talsafen.speed.R;

import java.util.ArrayList;

public class AdBlockActivity extends BaseActivity implements View.OnClickListener {

	int pendingIndex;

	private Activity activity;

	/**
	 * Receives message 4, which startVpnForAdBlock posts 21 seconds after each VPN start request.
	 */
	Handler handler = new AdBlockHandler(this);

	RotateAnimation rotateAnim;

	RotateAnimation reverseRotateAnim;

	boolean adOpen;

	/**
	 * gridview 适配器
	 */
	AdBlockNoAppAdapter adapter;

	AppListAdapter adapter2;

	ArrayList<PackageInfo> packageInfos;

	ArrayList<AdBlockNoAppModel> noAppModels;

	private boolean needInit = false;

	/**
	 * 视频广告状态
	 */
	TextView adStatusText;

	/**
	 * 广告块背景
	 */
	TextView adBgNormalView;

	/**
	 * 广告拦截记录布局
	 */
	private View adRecordLayout;

	/**
	 * 广告拦截记录框
	 */
	private AdBlockRecordDialog adRecordDialog;

	/**
	 * gridView 广告拦截应用
	 */
	GridView adGridView;

	TextView progressText;

	private ArrayList<PackageInfo> installedPackages;

	private View layoutContainer;
	private TextView statusText;
	/**
	 * 主布局
	 */
	private FrameLayout flLayout;
	private AdBlockVpnStateReceiver vpnStateReceiver;
	private ErrorReceiver errorReceiver;
	/**
	 * Created with the activity, started in initData and interrupted in onDestroy; a Thread cannot
	 * be started twice, so initData must run only once per instance.
	 */
	private Thread animThread = new Thread(new AdBlockAnimRunnable(this));

	/**
	 * 登录框
	 */
	private Dialog loginDialog;

	/**
	 * 拦截次数标签
	 */
	TextView blockTimesLabel;
	/**
	 * 广告拦截次数
	 */
	TextView blockNumText;
	/**
	 * 停止文本
	 */
	TextView stopLabel;
	
	Dialog interceptDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the blocked count each time the screen comes back; here the count is also
		// passed as the format argument of the label string.
		blockTimesLabel.setText(getString(R.string.ad_blocking_times, VpnManager.getAdBlockNum()));
		blockNumText.setText(String.valueOf(VpnManager.getAdBlockNum()));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ad_block;
	}

	@Override
	public String showRightTitleName() {
		return this.getString(R.string.ad_block_record);
	}

	@Override
	public void OnRightTitleClick() {
		// 右上角广告拦截查看记录
		if (adRecordDialog == null)
			adRecordDialog = new AdBlockRecordDialog(AdBlockActivity.this,
					flLayout);
		// The record dialog is built on first use, anchored to flLayout, and reused on later
		// clicks.
		adRecordDialog.showDialog();
	}

	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter actions) {
	}

	@Override
	protected void initViews() {
		// 视频广告状态
		adBgNormalView = (TextView) findViewById(R.id.adblock_bg_adblock_normal);
		adStatusText = (TextView) findViewById(R.id.tv_ad_block);
		
		// 整体部分
		flLayout = (FrameLayout) findViewById(R.id.fl_layout);
		layoutContainer = findViewById(R.id.ll_layout);
		progressText = (TextView) findViewById(R.id.tv_progress);
		progressText.setVisibility(View.GONE);
		adGridView = (GridView) findViewById(R.id.gv_ad_block);
		adRecordLayout = findViewById(R.id.ll_ad_block);
		adRecordLayout.setOnClickListener(this);
		// The starting face follows the saved VpnManager flag, so reopening the screen shows the
		// state last chosen.
		if (!VpnManager.isAdOpen()) {
			adRecordLayout.setClickable(false);
			adBgNormalView.bringToFront();
		} else {
			adRecordLayout.bringToFront();
			adBgNormalView.setClickable(false);
		}
		blockTimesLabel = (TextView) findViewById(R.id.adblock_bg_adblock_pressed1);
		blockNumText = (TextView) findViewById(R.id.adblock_num_text);
		stopLabel = (TextView) findViewById(R.id.adblock_bg_adblock_pressed2);
		blockTimesLabel.setText(getString(R.string.ad_blocking_times));
		blockNumText.setText(String.valueOf(VpnManager.getAdBlockNum()));
		stopLabel.setText(getString(R.string.ad_blocking_stop));
		adGridView.setOnItemClickListener(new AdBlockItemClickListener(this));
		statusText = (TextView) findViewById(R.id.status_tv);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		activity = this;
		loginDialog = DialogHelper.createLoginDialog(this);
		adOpen = VpnManager.isAdOpen();
		packageInfos = new ArrayList<PackageInfo>();
		installedPackages = new ArrayList<PackageInfo>();
		animThread.start();

		adBgNormalView.setOnClickListener(this);

		// Animation setup waits for onWindowFocusChanged, which reads and clears this flag.
		needInit = true;

		vpnStateReceiver = new AdBlockVpnStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
		filter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
		// Both receivers stay registered until onDestroy, which unregisters them without a check,
		// so this registration must have happened first.
		registerReceiver(vpnStateReceiver, filter);

		errorReceiver = new ErrorReceiver(this);
		IntentFilter errFilter = new IntentFilter();
		errFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.ERROR");
		registerReceiver(errorReceiver, errFilter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the consent request in startVpnForAdBlock; the VPN start follows only
		// when the user accepted, so a refusal leaves the VPN stopped.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			LocalVpnService.sendVpnStartIntent(activity);
		}
	}

	@Override
	protected void onDestroy() {
		if (animThread != null)
			animThread.interrupt();
		super.onDestroy();
		// The null checks inside cover a screen that never gained focus and so never built the
		// animations.
		cancelAnimations();
		unregisterReceiver(vpnStateReceiver);
		unregisterReceiver(errorReceiver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (needInit) {
				// Runs only once, because needInit is cleared right after, so later focus changes
				// keep the same animation objects.
				initRotateAnimations();
				Logger.logV("enter onWindowFocusChanged");
				needInit = false;
			}
		}
	}

	private void initRotateAnimations() {
		// Both animations spin about the view's centre, one clockwise and one counter-clockwise,
		// at a linear rate with no end.
		rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseRotateAnim = new RotateAnimation(0f, -360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Speed follows adOpen at build time: one full turn every 5000 ms when blocking is on and
		// every 1000 ms when it is off. The on-click path sets 5000 again.
		if (this.adOpen) {
			rotateAnim.setDuration(5000);
			reverseRotateAnim.setDuration(5000);
		} else {
			rotateAnim.setDuration(1000);
			reverseRotateAnim.setDuration(1000);
		}
		rotateAnim.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.linear_interpolator));
		reverseRotateAnim.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.linear_interpolator));
		rotateAnim.setRepeatCount(Animation.INFINITE);
		reverseRotateAnim.setRepeatCount(Animation.INFINITE);
	}

	private void cancelAnimations() {
		if (rotateAnim != null) {
			rotateAnim.cancel();
		}
		if (reverseRotateAnim != null) {
			reverseRotateAnim.cancel();
		}
	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.video_ad_block);
	}

	@Override
	public boolean isShowTitleView() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ad_block:
			Logger.logV("Enter into ll_ad_block clicked!");
			adRecordLayout.setClickable(false);
			adBgNormalView.setClickable(true);
			adBgNormalView.setVisibility(View.VISIBLE);
			blockTimesLabel.setVisibility(View.GONE);
			blockNumText.setVisibility(View.GONE);
			stopLabel.setVisibility(View.GONE);
			adBgNormalView.bringToFront();
			adStatusText.setText(R.string.suggest_open_ad_block);
			adOpen = false;
			VpnManager.setAdOpen(false);
			startVpnForAdBlock();
			break;
		case R.id.adblock_bg_adblock_normal:
			Logger.logV("Enter into adblock_bg_adblock_normal clicked!");
			// Login, or any remaining UUID life such as getUUIDLife() returning 1, unlocks the on
			// state; with no login and 0 or less, only loginDialog shows and nothing else changes.
			if (UserManager.getInstance().isLoginStatus()
					|| UserManager.getInstance().getUUIDLife() >0) {

				adBgNormalView.setClickable(false);
				adRecordLayout.setClickable(true);
				adRecordLayout.setVisibility(View.VISIBLE);
				adRecordLayout.bringToFront();
				blockTimesLabel.setVisibility(View.VISIBLE);
				blockNumText.setVisibility(View.VISIBLE);
				blockNumText.setText(String.valueOf(VpnManager.getAdBlockNum()));
				stopLabel.setVisibility(View.VISIBLE);
				blockTimesLabel.setText(getString(R.string.ad_blocking_times));
				stopLabel.setText(getString(R.string.ad_blocking_stop));
				adStatusText.setText(R.string.ad_blocking_video);
				// The animations stay null until the window first gains focus; these checks let a
				// click arrive before they exist.
				if (rotateAnim != null)
					rotateAnim.setDuration(5000);
				if (reverseRotateAnim != null)
					reverseRotateAnim.setDuration(5000);
				adOpen = true;
				VpnManager.setAdOpen(true);
				startVpnForAdBlock();
			} else 
				loginDialog.show();
			break;
		default:
			break;
		}
	}
	
	private void startVpnForAdBlock() {
		// The wait dialog is created once and then shown again on each later request.
		if (interceptDialog == null)
			interceptDialog = DialogHelper.getInstance().genDialog(activity, activity.getString(R.string.setInterceptAD));
		
		interceptDialog.show();
		// Removing any pending message 4 first leaves a single timeout counted from the latest
		// click, so clicks at t=0 and t=10 s fire once, at t=31 s.
		handler.removeMessages(4);
		handler.sendEmptyMessageDelayed(4, 21000);
		
		vpnRequested = true;
		// A live VPN is restarted rather than started. Otherwise a non-null prepare intent means
		// user consent is still needed, and the start waits for onActivityResult; a null intent
		// starts the VPN at once.
		if (LocalVpnService.isVpnConnected(activity)) {
			LocalVpnService.restartVpn(activity);
		} else {
			Intent prepare = LocalVpnService.getPrepareVpnIntent(activity);
			if (prepare != null) {
				activity.startActivityForResult(prepare, 100);
			} else {
				LocalVpnService.sendVpnStartIntent(activity);
			}
		}
	}

	/**
	 * Set true by every start request and never cleared in this class; it is package-private, so
	 * other classes in this package can read it.
	 */
	boolean vpnRequested = false;
}
