/*
 * Lets a logged-in VIP user share this device's connection with a PC through a local SOCKS5 proxy,
 * shown as the device IP and SS5Proxy.PORT. Starting needs login, VIP status and Wi-Fi. It may
 * first ask for VPN consent, then sends LocalVpnService intents to start the VPN and the proxy,
 * showing a loading dialog and posting handler message 0 with a 25-second delay. updateUi picks
 * the running or stopped view from a stored UI flag plus VpnManager's PC-speed and connected
 * state. A VpnStateReceiver is registered only between onResume and onPause, and two buttons open
 * guide pages in WebLoadActivity.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.proxy.SS5Proxy;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

public class PCSpeedActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView socketView;
	private TextView ipView;
	private TextView tipsView;
	private Button startButton;
	private Button stopButton;
	private TextView clickTipView;
	private View sockets5Button;
	private View firefoxButton;
	/**
	 * Set to this in initViews and used as the Context for dialogs, intents and utility calls.
	 */
	private Activity activity;
	private VpnStateReceiver receiver;
	
	/**
	 * Static, so instances share it; it is created in initData and dismissed and cleared in
	 * onDestroy.
	 */
	static Dialog loadingDialog;
	
	/**
	 * Message 0 is posted 25 seconds ahead while a start is pending; onDestroy removes it.
	 */
	Handler handler = new PcSpeedHandler(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pc_speed;
	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.pc_accelerate_title);
	}

	@Override
	protected void initViews() {
		activity = this;
		sockets5Button = findViewById(R.id.set_sockets5_btn);
		sockets5Button.setOnClickListener(this);
		firefoxButton = findViewById(R.id.set_firefox_btn);
		firefoxButton.setOnClickListener(this);
		socketView=(TextView) findViewById(R.id.pc_accelerate_socket);
		ipView = (TextView) findViewById(R.id.pc_accelerate_socket_ip);
		tipsView=(TextView) findViewById(R.id.pc_accelerate_socket_tips);
		clickTipView = (TextView) findViewById(R.id.click_accelerate_tip_tx);
		
		startButton=(Button) findViewById(R.id.start_pc_accelerate_btn);
		startButton.setOnClickListener(this);
		stopButton=(Button) findViewById(R.id.stop_pc_accelerate_btn);
		stopButton.setOnClickListener(this);
		
		String ipStr = String.format(getResources().getString(R.string.sockets5_ip),"0.0.0.0", String.valueOf(SS5Proxy.PORT));
		ipView.setText(ipStr);
		
		updateUi();
	}

	void updateUi() {
		if (PreferenceStore.getInstance().isUIPcSpeed() && VpnManager.isPcSpeed() && VpnManager.isVpnConnected()) {
			if (AppUtils.getIpAdd(activity).equals("0.0.0.0")) {
				ipView.setText(R.string.noWIFInoIPAddress);
			}  else {
				String ipStr = String.format(getResources().getString(R.string.sockets5_ip),
						AppUtils.getIpAdd(activity), String.valueOf(SS5Proxy.PORT));
				ipView.setText(ipStr);
			}
			socketView.setVisibility(View.VISIBLE);
	        ipView.setVisibility(View.VISIBLE);
	        tipsView.setVisibility(View.VISIBLE);
	        stopButton.setVisibility(View.VISIBLE);
	        clickTipView.setVisibility(View.INVISIBLE);
	        startButton.setVisibility(View.INVISIBLE);
		} else {
			socketView.setVisibility(View.INVISIBLE);
	        ipView.setVisibility(View.INVISIBLE);
	        tipsView.setVisibility(View.INVISIBLE);
	        stopButton.setVisibility(View.INVISIBLE);
	        clickTipView.setVisibility(View.VISIBLE);
	        startButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData(Bundle bundle) {
		// onResume registers this receiver, so it has to exist before the first onResume.
		receiver = new VpnStateReceiver(this);
		// Replaces any dialog left in the static field by another instance.
		loadingDialog = DialogHelper.getInstance().genDialog(activity, activity.getString(R.string.please_wait));
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
        filter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
        // Both actions go to the same receiver, which is created in initData and unregistered in
        // onPause.
        registerReceiver(receiver, filter);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver only gets broadcasts while the
		// screen is in the foreground.
		unregisterReceiver(receiver);
	}


	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is static, so it is cleared here to drop this activity's dialog, after it is
		// closed and its timeout dropped.
		loadingDialog.dismiss();
		// Message 0 is removed so the 25-second timeout does not fire after the screen is gone.
		handler.removeMessages(0);
		loadingDialog = null;
	}
	
	/**
	 * Shown when the user is not logged in or is not VIP. Each button's listener receives both
	 * this activity and the dialog itself.
	 */
	public void createDialog(){
		Dialog dialog = new Dialog(this,R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_go_vip, null);
		dialog.setContentView(view);
		((TextView)view.findViewById(R.id.cancel)).setOnClickListener(new CancelClickListener(this,dialog));
		((TextView)view.findViewById(R.id.goVip)).setOnClickListener(new GoVipClickListener(this,dialog));
		dialog.show();
	}

	/**
	 * Static, so any Context can show it. The positive button gets a BuyVipClickListener for that
	 * context, and the negative button gets a CancelDialogClickListener.
	 */
	public static void showConfirmDialog(Context context) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.buy_vip_title);
		alertDialog.setMessage(R.string.buy_vip_tips);
		
		alertDialog.setPositiveButton(R.string.vip_priority_buy_vip,
				new BuyVipClickListener(context));
		alertDialog.setNegativeButton(R.string.dialog_cancel,
				new CancelDialogClickListener());

		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.start_pc_accelerate_btn:
			// Both a missing login and a non-VIP account lead to the same go-VIP dialog.
			if(UserManager.getInstance().isLoginStatus()){
				if(!UserManager.getInstance().isVip()){
					createDialog();
					
				} else {
					// Without Wi-Fi only a toast shows, and neither the UI nor the stored flag
					// changes.
					if (!AppUtils.isWiFiActive(activity)) {
						Toast.makeText(activity, R.string.wifi_active_msg, Toast.LENGTH_SHORT)
								.show();
					} else {
						// The running view and the stored flag are set before any service start. A
						// later updateUi shows the running view again only once PC-speed mode and
						// the VPN connection are also reported.
						socketView.setVisibility(View.VISIBLE);
				        ipView.setVisibility(View.VISIBLE);
				        String ipStr = String.format(getResources().getString(R.string.sockets5_ip),
								AppUtils.getIpAdd(activity), String.valueOf(SS5Proxy.PORT));
						ipView.setText(ipStr);
				        tipsView.setVisibility(View.VISIBLE);
				        stopButton.setVisibility(View.VISIBLE);
				        clickTipView.setVisibility(View.INVISIBLE);
				        startButton.setVisibility(View.INVISIBLE);
				        PreferenceStore.getInstance().setUIPcSpeed(true);
				        if (!VpnManager.isVpnConnected()) {
				        	// A non-null intent means the system still needs VPN consent. The
				        	// result arrives in onActivityResult with request 100, which sends the
				        	// SOCKS5 start that the early return skips below.
				        	Intent intent = LocalVpnService.getPrepareVpnIntent(activity);
							if (intent != null) {
								activity.startActivityForResult(intent, 100);
								return;
							} else {
								// The dialog is shown only if it exists and is not already open,
								// and the timeout message is posted 25,000 ms ahead.
								if (loadingDialog != null && !loadingDialog.isShowing()) {
									loadingDialog.show();
								}
								handler.sendEmptyMessageDelayed(0, 25 * 1000);
							}
							// Reached only when VPN consent was already granted and no consent
							// screen was needed.
							LocalVpnService.sendVpnStartIntent(activity);
						}
						// The SOCKS5 start is skipped when PC-speed mode is already on, so an
						// active proxy gets no second start.
						if (!VpnManager.isPcSpeed()) {
							Logger.logV("call  LocalVpnService.sendSS5StartIntent");
							LocalVpnService.sendSS5StartIntent(activity);
						} else {
							Logger.logV("pc speed already on, do noting");
						}
					}
				}
			} else{
				createDialog();
				
			}
			break;
		case R.id.stop_pc_accelerate_btn:
			// Stopping changes the UI and the stored flag, and stops the proxy.
			LocalVpnService.sendSS5StopIntent(activity);
			socketView.setVisibility(View.INVISIBLE);
	        ipView.setVisibility(View.INVISIBLE);
	        tipsView.setVisibility(View.INVISIBLE);
	        stopButton.setVisibility(View.INVISIBLE);
	        clickTipView.setVisibility(View.VISIBLE);
	        startButton.setVisibility(View.VISIBLE);
	        PreferenceStore.getInstance().setUIPcSpeed(false);
	        break;
        case R.id.set_firefox_btn:
	        Intent firefoxintent = new Intent(activity, WebLoadActivity.class);
	        firefoxintent.putExtra("key_web_load_title", getResources().getString(R.string.how_to_set_firefox)); 
	        // The guide page is picked by the device language; the title is the same for both
	        // languages.
	        if (AppUtils.isZh(this)) {
	        	firefoxintent.putExtra("key_web_load_url", "http://203.0.113.10/blog/2015/12/25/%E7%81%AB%E7%8B%90%E6%B5%8F%E8%A7%88%E5%99%A8%E8%AE%BE%E7%BD%AE%E7%94%B5%E8%84%91%E5%8A%A0%E9%80%9F%E6%95%99%E7%A8%8B/"); 
	        } else {
	        	firefoxintent.putExtra("key_web_load_url", "http://203.0.113.10/blog/2013/05/04/firefox-pc-version-acceleration-guide/"); 
	        }
    	    startActivity(firefoxintent);
    	    break;
        case R.id.set_sockets5_btn:
	        Intent sockets5intent = new Intent(activity, WebLoadActivity.class);
	        sockets5intent.putExtra("key_web_load_title", getResources().getString(R.string.how_to_set_sockets5) ); 
	        // The SOCKS5 guide uses the same language choice as the Firefox guide.
	        if (AppUtils.isZh(this)) {
	        	sockets5intent.putExtra("key_web_load_url", "http://203.0.113.10/blog/2015/09/09/%E6%9C%AC%E5%9C%B0%E4%BB%A3%E7%90%86%E7%9A%84%E4%BD%BF%E7%94%A8%E6%96%B9%E6%B3%95/"); 
	        } else {
	        	sockets5intent.putExtra("key_web_load_url", "http://203.0.113.10/blog/2013/05/04/pc-network-acceleration-guide/"); 
	        }
    	    startActivity(sockets5intent);
    	    break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With consent for request 100 the VPN and SOCKS5 start; without it the start button
		// comes back.
		if (requestCode == 100 && resultCode != RESULT_OK) {
			updateUi();
		} else if (requestCode == 100) {
			// Both starts are sent here without the isPcSpeed check that onClick makes, because
			// consent means the VPN was not running.
			LocalVpnService.sendVpnStartIntent(activity);
			LocalVpnService.sendSS5StartIntent(activity);
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			// The same 25-second timeout as a direct start from onClick.
			handler.sendEmptyMessageDelayed(0, 25 * 1000);
		}
	}
}
