/*
 * Ad-blocking screen with a per-minute history list. buildRecordList parses a JSON object from
 * VpnManager, turning its keys into time labels and its values into block counts, and the list is
 * rebuilt on every onResume. The on/off control swaps two stacked views and needs login or a
 * positive UUID life to turn on. Either direction saves the flag through VpnManager and starts or
 * restarts the VPN behind a wait dialog, with a 21-second handler message as its timeout.
 * Receivers registered in initData are unregistered in onDestroy.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.talsafen.sfly.data.adapter.AdBlockNoAppAdapter;
import com.talsafen.sfly.data.adapter.AdRecordAdapter;
import com.talsafen.sfly.data.adapter.AppListAdapter;
import com.talsafen.sfly.data.bean.AdBlockNoAppModel;
import com.talsafen.sfly.data.bean.AdRecordBean;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.ListViewForScrollView;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSecurityActivity extends BaseActivity implements View.OnClickListener {

	int pendingIndex;
	private Activity activity;
	/**
	 * Receives message 4, which startVpnForAdBlock posts twenty-one seconds after each VPN start
	 * request.
	 */
	Handler handler = new AdScanHandler(this);
	boolean adOpen;
	/**
	 * gridview 适配器
	 */
	AdBlockNoAppAdapter noAppAdapter;
	AppListAdapter appListAdapter;
	ArrayList<PackageInfo> packageInfos;
	ArrayList<AdBlockNoAppModel> noAppModels;
	private boolean needInit = false;
	/**
	 * 视频广告状态
	 */
	TextView adTitleText;
	/**
	 * 广告块背景
	 */
	TextView adBgNormalView;
	/**
	 * 广告拦截记录布局
	 */
	private View adRecordLayout;
	
	private AdRecordAdapter recordAdapter;
	
	ListViewForScrollView recordList;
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
	private AdSecurityVpnStateReceiver vpnStateReceiver;
	private AdSecurityBugReceiver errorReceiver;
	/**
	 * Created with the activity, started in initData and interrupted in onDestroy; a Thread can be
	 * started only once, so initData must not run twice on the same instance.
	 */
	private Thread animThread = new Thread(new AdSecurityAnimRunnable(this));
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
		// A new adapter on every resume picks up counts that were recorded while the screen was
		// away.
		recordAdapter = new AdRecordAdapter(buildRecordList());
		recordList.setAdapter(recordAdapter);
		blockTimesLabel.setText(getString(R.string.ad_blocking_times,
				VpnManager.getAdBlockNum()));
		blockNumText.setText(String.valueOf(VpnManager.getAdBlockNum()));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ad_securi;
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
		adTitleText = (TextView) findViewById(R.id.tv_ad_block);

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
		adGridView.setOnItemClickListener(new AdSecurityItemClickListener(this));
		statusText = (TextView) findViewById(R.id.status_tv);
		recordList = (ListViewForScrollView) findViewById(R.id.ad_record_list);
		recordAdapter = new AdRecordAdapter(buildRecordList());
		recordList.setAdapter(recordAdapter);
		// The list gets its data here but stays invisible; no code in this class makes it visible.
		recordList.setVisibility(View.INVISIBLE);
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
		needInit = true;
		vpnStateReceiver = new AdSecurityVpnStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
		filter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
		registerReceiver(vpnStateReceiver, filter);
		errorReceiver = new AdSecurityBugReceiver(this);
		IntentFilter errFilter = new IntentFilter();
		errFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.ERROR");
		registerReceiver(errorReceiver, errFilter);
	}

	private ArrayList<AdRecordBean> buildRecordList() {
		ArrayList<AdRecordBean> beans = new ArrayList<AdRecordBean>();
		AdRecordBean info;
		// A null or empty string skips parsing and returns an empty list.
		String json = VpnManager.getAdBlockByMin();
		if (!TextUtils.isEmpty(json))
			try {
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					Iterator iterator = obj.keys();
					while (iterator.hasNext()) {
						info = new AdRecordBean();
						String key = iterator.next().toString();
						info.setTimeMin(key);
						// optInt gives 0 for a value that cannot be read as a number, so
						// {"a":3,"b":"x"} yields two rows with counts 3 and 0.
						info.setBlockTimes(obj.optInt(key));
						beans.add(info);
					}
				}
			} catch (JSONException e) {
				// Malformed text fails in the JSONObject constructor before any row is added, so
				// the result is an empty list.
				e.printStackTrace();
			}
		return beans;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the consent request in startVpnForAdBlock; only an accepted request
		// goes on to start the VPN.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			LocalVpnService.sendVpnStartIntent(activity);
		}
	}

	@Override
	protected void onDestroy() {
		// The animation thread is interrupted first; both receivers from initData are then
		// unregistered without a check, so that registration must have happened.
		if (animThread != null)
			animThread.interrupt();
		super.onDestroy();
		unregisterReceiver(vpnStateReceiver);
		unregisterReceiver(errorReceiver);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// needInit is only cleared here, and no other setup follows on first focus.
			if (needInit) {
				Logger.logV("enter onWindowFocusChanged");
				needInit = false;
			}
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
			adTitleText.setText(R.string.suggest_open_ad_block);
			adOpen = false;
			VpnManager.setAdOpen(false);
			startVpnForAdBlock();
			break;
		case R.id.adblock_bg_adblock_normal:
			Logger.logV("Enter into adblock_bg_adblock_normal clicked!");
			// Login, or a UUID life above 0 such as 1, unlocks the on state; otherwise only the
			// login dialog shows and the saved flag is left as it was.
			if (UserManager.getInstance().isLoginStatus()
					|| UserManager.getInstance().getUUIDLife() > 0) {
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
				adTitleText.setText(R.string.ad_blocking_video);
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
		if (interceptDialog == null)
			interceptDialog = DialogHelper.getInstance().genDialog(activity,
					activity.getString(R.string.setInterceptAD));

		interceptDialog.show();
		// Clearing any pending message 4 keeps one timeout counted from the latest click; clicks
		// at t=0 and t=5 s fire once, at t=26 s.
		handler.removeMessages(4);
		handler.sendEmptyMessageDelayed(4, 21000);

		vpnRequested = true;
		// A live VPN is restarted. Otherwise a non-null prepare intent sends the user to the
		// consent screen and the start waits for onActivityResult, while null starts the VPN
		// directly.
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
	 * Set true by every start request and never reset in this class; it is package-private, so
	 * other classes in this package can read it.
	 */
	boolean vpnRequested = false;
}
