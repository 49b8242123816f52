/*
 * Lets the user pick normal or VIP Wi-Fi acceleration. The choice is shown by which of two texts
 * is visible and is saved as a boolean in `PreferenceStore`. The VIP choice is saved only for VIP
 * users; other users get an upgrade dialog and the saved choice stays as it was.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.speed.R;

/**
 * Wifi 提升选择页面。
 */

public class WifiControlSelectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Exactly one of these two texts is visible at a time and marks the current mode.
	 */
	private TextView normalTextView;
	private TextView vipTextView;

	private View changeSelectView;
	private View vipChangeSelectView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wifi_control_select;
	}

	@Override
	public String showTitleName() {
		return getString(R.string.select_wifi_control);
	}

	@Override
	protected void initViews() {
		normalTextView = (TextView) findViewById(R.id.change_selct_text0);
		vipTextView = (TextView) findViewById(R.id.change_selct_text1);
		changeSelectView = findViewById(R.id.change_select);
		vipChangeSelectView = findViewById(R.id.vip_change_select);
		changeSelectView.setOnClickListener(this);
		vipChangeSelectView.setOnClickListener(this);

	}

	@Override
	protected void initData(Bundle bundle) {
		// VIP is shown only when the user is still VIP and the saved flag is set, so a flag left
		// from an earlier VIP account shows as normal.
		if (UserManager.getInstance().isVip() && PreferenceStore.getInstance().getKeyIfVipVWifiLevel()) {
			normalTextView.setVisibility(View.GONE);
			vipTextView.setVisibility(View.VISIBLE);
		} else {
			normalTextView.setVisibility(View.VISIBLE);
			vipTextView.setVisibility(View.GONE);
		}

	}

	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter vpnFilter) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.change_select:
			normalTextView.setVisibility(View.VISIBLE);
			vipTextView.setVisibility(View.GONE);

			// Any user may switch to normal, which clears the saved flag.
			PreferenceStore.getInstance().setKeyIfvipWifi(false);
			
			break;
		case R.id.vip_change_select:

			// Non-VIP users are sent to the upgrade dialog, and neither the texts nor the flag
			// change.
			if (UserManager.getInstance().isVip()) {
				normalTextView.setVisibility(View.GONE);
				vipTextView.setVisibility(View.VISIBLE);
				PreferenceStore.getInstance().setKeyIfvipWifi(true);
			} else {
				createDialog();
			}
			break;
		}
	}

	/**
	 * 升级会员提示框
	 */
	public void createDialog() {
		// The empty `BitmapDrawable` background leaves only the inflated layout visible. Cancel
		// dismisses the dialog, while the go-VIP button passes it to `BuyVipDialogClickListener`.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_go_vip, null);
		dialog.setContentView(view);
		TextView msg = (TextView) view.findViewById(R.id.dialog_commons_1);
		msg.setText(R.string.dialog_commons_5);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new DismissDialogClickListener(this, dialog));
		TextView msgtip = (TextView) view.findViewById(R.id.goVip);
		msgtip.setOnClickListener(new BuyVipDialogClickListener(this, dialog));
		dialog.show();
	}

}
