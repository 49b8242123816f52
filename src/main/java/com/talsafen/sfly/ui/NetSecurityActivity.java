/*
 * Shows whether ad and bad-site blocking is active and lets one tap toggle both, then starts or
 * restarts the VPN so the change applies. initData draws the state through refreshStatus and
 * registers receivers for VPN state, status and error broadcasts, and onDestroy unregisters them.
 * A tap flips both VpnManager flags, shows a dialog and arms a 21-second timeout as message 4. It
 * then restarts a running VPN or starts a new one, asking for VPN consent with request 100 when
 * needed.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.data.adapter.AppNetAdapter;
import com.talsafen.sfly.data.bean.AppNetBean;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import java.util.List;

public class NetSecurityActivity extends BaseActivity implements
		View.OnClickListener {

	private NetErrorReceiver errorReceiver;
	private NetStatusReceiver statusReceiver;

	private LinearLayout securityLayout;

	private ListView adList;

	private TextView blockNumText;

	private View noSecurityView;

	private TextView startText;

	private ImageView logoImage;

	private ImageView bgImage;

	private View clickArea;

	/**
	 * Set true by toggleVpn once a start or restart has been requested.
	 */
	boolean vpnRequested = false;

	private LinearLayout blockNumLayout;

	private Dialog loginDialog;

	private AppNetAdapter netAdapter;
	Dialog adDialog;
	private boolean pendingSwitch = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_net_security;
	}

	@Override
	protected void initViews() {
		blockNumText = (TextView) findViewById(R.id.net_block_num_text);
		startText = (TextView) findViewById(R.id.net_security_start);
		bgImage = (ImageView) findViewById(R.id.net_security_bg);
		logoImage = (ImageView) findViewById(R.id.net_security_logo);
		securityLayout = (LinearLayout) findViewById(R.id.ll_net_security);
		adList = (ListView) findViewById(R.id.ad_net_list);
		noSecurityView = findViewById(R.id.not_have_net_security);
		clickArea = findViewById(R.id.fl_layout);
		blockNumLayout = (LinearLayout) findViewById(R.id.net_block_num_lin);
		clickArea.setClickable(true);
		clickArea.setOnClickListener(this);
	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.net_security);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		refreshStatus();
		loginDialog = DialogHelper.createLoginDialog(this);

		// register receiver
		statusReceiver = new NetStatusReceiver(this);
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
		statusFilter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
		// Both receivers are registered here and unregistered in onDestroy, so this pairing must
		// hold once per instance.
		registerReceiver(statusReceiver, statusFilter);

		errorReceiver = new NetErrorReceiver(this);
		IntentFilter errorFilter = new IntentFilter();
		errorFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.ERROR");
		registerReceiver(errorReceiver, errorFilter);

	}

	/**
	 * Rebuilds the blocked-traffic list from VpnManager. The on state, with the block count, is
	 * drawn only when bad-site blocking, ad blocking and a real VPN connection all hold. If any
	 * one is missing, the off state with the start prompt is drawn.
	 */
	final void refreshStatus() {
		List<AppNetBean> beans = VpnManager.getNetBlockMap();
		netAdapter = new AppNetAdapter(beans);
		adList.setAdapter(netAdapter);

		if (VpnManager.isBadNetOpen() && VpnManager.isAdOpen()
				&& AppUtils.isVpnRealConnected()) {
			logoImage.setVisibility(View.INVISIBLE);
			bgImage.setImageResource(R.drawable.netclear_bg_open);
			startText.setText(R.string.ad_blocking_stop);
			blockNumText.setVisibility(View.VISIBLE);
			blockNumText.setText(String.valueOf(VpnManager.getNetBlockNum()));
			startText.setTextColor(getResources().getColor(R.color.white));
			blockNumLayout.setVisibility(View.VISIBLE);
			noSecurityView.setVisibility(View.GONE);
		} else {
			blockNumText.setVisibility(View.GONE);
			startText.setText(R.string.click_to_start);
			logoImage.setVisibility(View.VISIBLE);
			bgImage.setImageResource(R.drawable.netclear_bg_off);
			// In the off state the security layout is raised above the views that overlap it.
			securityLayout.bringToFront();
			noSecurityView.setVisibility(View.VISIBLE);
			startText.setTextColor(getResources().getColor(
					R.color.main_fragment_bg));
			blockNumLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusReceiver);
		unregisterReceiver(errorReceiver);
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

		switch (v.getId()) {
		case R.id.fl_layout:
			// This is the same three-way test as refreshStatus. A tap while the VPN is down
			// therefore turns both flags on, even if they were already on.
			if (VpnManager.isBadNetOpen() && VpnManager.isAdOpen()
					&& AppUtils.isVpnRealConnected()) {
				adDialog = DialogHelper.getInstance().genDialog(
						this,
						getString(R.string.setInterceptAD_closd));
				VpnManager.setBadNetOpen(false);
				VpnManager.setAdOpen(false);
			} else {
				adDialog = DialogHelper.getInstance().genDialog(this,
						getString(R.string.setInterceptAD_open));
				VpnManager.setBadNetOpen(true);
				VpnManager.setAdOpen(true);
			}

			// Runs in both branches, so turning blocking off also restarts the VPN.
			toggleVpn();
			break;
		}
	}

	private void toggleVpn() {
		if (adDialog == null) {
			adDialog = DialogHelper.getInstance().genDialog(this,
					getString(R.string.setInterceptAD));
		}
		adDialog.show();
		// Removing message 4 first keeps a single pending timeout, due 21000 ms after the latest
		// tap.
		timeoutHandler.removeMessages(4);
		timeoutHandler.sendEmptyMessageDelayed(4, 21000L);
		vpnRequested = true;

		if (LocalVpnService.isVpnConnected(this)) {
			LocalVpnService.restartVpn(this); // 重启VPN
		} else {
			Intent i = LocalVpnService.getPrepareVpnIntent(this);
			// A non-null intent means consent is not yet granted, so the start waits for
			// onActivityResult with request 100.
			if (null != i) { // 所需权限未取得，请求权限
				startActivityForResult(i, 100); // 请求打开权限
			} else {
				LocalVpnService.sendVpnStartIntent(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the VPN consent asked for in toggleVpn, as in AdBlockActivity.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			LocalVpnService.sendVpnStartIntent(this);
		}
	}

	/**
	 * Created with the instance, so it exists before onCreate and before any tap.
	 */
	Handler timeoutHandler = new TimeoutHandler(this);
}
