/*
 * Compound widget that shows the current network name and a start/stop button for the local VPN
 * service, and reflects the connection state in its labels. initView inflates the layout, sets
 * which parts are visible and may start the VPN at once. Clicks go through onClick to powerVpn,
 * which either asks the system for VPN consent (the answer arrives in onActivityResult with
 * request code 100) or starts or stops LocalVpnService directly. After each state change
 * updateUIByVpnStatus relabels the views and re-posts message 2 to uiHandler, and registered
 * SpeedButtonListener instances are told of presses, progress and animation end.
 */
package com.talsafen.sfly.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.callback.SpeedButtonListener;
import com.talsafen.sfly.data.bean.AdRecordBean;
import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.sfly.update.AppConfig;
import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.notification.PermanentNotification;
import com.talsafen.sfly.ui.MainActivityNEW;
import com.talsafen.sfly.ui.WifiPwdViewActivity;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.NetworkType;
import com.talsafen.sfly.utils.NetworkUtils;
import com.talsafen.sfly.utils.ScreenAdapter;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 加速按钮
*/
public class NetSpeedButton extends RelativeLayout implements View.OnClickListener {

	Context context;
	TextView detectingText;
	Button startSpeedButton;
	private LinearLayout speedIndicateLayout;
	private TextView speedLineText;
	ImageView pointerImg;
	TextView speedImproveText;
	TextView mainNameText;
	TextView wifiPwdText;
	/**
	 * Static, so every instance shares the last name computed by updateNetworkName.
	 */
	private static String showName;
	TextView speedTimeText;
	TextView speedIndicateText;
	private LayoutInflater inflater;
	private boolean vpnConnected;
	/**
	 * Set to the result of networkHelper.resetLastTotalData() in the off state and to the current
	 * time in milliseconds in the on state.
	 */
	long baseTime;
	ProgressDialog progressDialog;
	ApkDownloader speedHelper;
	WifiUtils networkHelper;
	boolean animating = false;
	/**
	 * Kept free of duplicates by registLisener and notified in registration order on the calling
	 * thread.
	 */
	private List<SpeedButtonListener> listeners = new ArrayList<>();
	private int animationStep = 0;
	/**
	 * Messages used here: 0 is posted three seconds after a non-forced press, 1 is posted 21
	 * seconds after acceleration starts, and 2 is re-posted on every status update and removed by
	 * stopUpdateUI. How each is handled lives in SpeedUiHandler.
	 */
	Handler uiHandler = new SpeedUiHandler(this);
	private static boolean pointerRunning = false;
	private boolean started = false;
	/**
	 * Press guard shared by all instances: a non-forced powerVpn call clears it and refuses
	 * further non-forced calls while it stays false.
	 */
	public static boolean powerEnabled = true;
	DownloadCallback statusListener = new DownloadStatusCallback(this);
	private Activity activity;
	/**
	 * Bounds for measureTextSize, computed once at class load through the ScreenAdapter singleton,
	 * so that singleton must be ready before this class is first used.
	 */
	private static final int maxTextWidth = ScreenAdapter.getInstance().getSizeConstant(558);
	private static final float initialTextSize = ScreenAdapter.getInstance().getSizeConstant(108);
	private static final float minTextSize =ScreenAdapter.getInstance().getSizeConstant(48);

	public NetSpeedButton(Context context) {
		super(context);
		initView(context, null);
	}

	public NetSpeedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	@SuppressWarnings("static-access")
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		// In a layout editor preview nothing is inflated, so every view field stays null and
		// methods that touch the views must not run there.
		if (!isInEditMode()) {
		
			networkHelper = new WifiUtils(context);
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.net_speed_btn, this, true);
			detectingText = (TextView) view.findViewById(R.id.detecting_tx);
			speedIndicateLayout = (LinearLayout) view
					.findViewById(R.id.speed_indicate_layout);
			// All indicator parts start hidden; the branches below decide which ones to reveal.
			speedIndicateLayout.setVisibility(View.INVISIBLE);
			speedLineText = (TextView) view.findViewById(R.id.speed_line_tx);
			speedLineText.setVisibility(View.INVISIBLE);
			mainNameText = (TextView) view.findViewById(R.id.main_name_tx);
			mainNameText.setVisibility(View.INVISIBLE);
			wifiPwdText = (TextView) view.findViewById(R.id.view_wifi_pwd_tx);
			wifiPwdText.setVisibility(View.INVISIBLE);
			wifiPwdText.setOnClickListener(this);
			updateNetworkName();
			speedImproveText = (TextView) view.findViewById(R.id.speed_improve_tx);
			String str1 = String.format(
					this.context.getString(R.string.speed_improve1),
					PreferenceStore.getInstance().getSpeedUp());

			WifiUtils networkHelper = new WifiUtils(this.context);
			// The formatted speed-up string is replaced here, so the label depends only on whether
			// there is a connection and whether it is Wi-Fi.
			str1 = networkHelper.isConnected() ? (AppUtils
					.isWifi() ? this.context
					.getString(R.string.speed_improve4) : this.context
					.getString(R.string.speed_improve5)) : this.context
					.getString(R.string.not_have_net);

			speedImproveText.setText(str1);
			speedImproveText.setVisibility(View.INVISIBLE);
			startSpeedButton = (Button) view.findViewById(R.id.start_speed_btn);
			startSpeedButton.setVisibility(View.INVISIBLE);
			startSpeedButton.setOnClickListener(this);
			speedTimeText = (TextView) view.findViewById(R.id.speed_time_tx);
			speedIndicateText = (TextView) view
					.findViewById(R.id.speed_indicate_tx);
			pointerImg = (ImageView) view.findViewById(R.id.speed_pointer_img);
			if (!AppUtils.isVpnRealConnected()) {
				mainNameText.setVisibility(View.VISIBLE);
				if (NetworkType.WIFI == WifiUtils
						.getNetWorkType(this.context)) {
					wifiPwdText.setVisibility(View.VISIBLE);
				} else {
					wifiPwdText.setVisibility(View.INVISIBLE);
				}

				if (pointerImg.getVisibility() != View.VISIBLE) {
					speedImproveText.setVisibility(View.VISIBLE);
				}

				startSpeedButton.setVisibility(View.VISIBLE);
				pointerImg.setVisibility(View.INVISIBLE);
				detectingText.setVisibility(View.INVISIBLE);
				// Auto-start: a user who is logged in or has remaining UUID life gets the VPN
				// switched on at once, unless it is already up or the main screen is running;
				// passing true skips the press guard.
				if ((UserManager.getInstance().getUUIDLife() > 0||UserManager.getInstance().isLoginStatus()) && !AppUtils.isVpnRealConnected()
						&&!MainActivityNEW.isRunning) {
					Logger.logV("call mSpeedButton.powerVpn()");
					powerVpn(true);
				}
				updateUIByVpnStatus(isVpnConnected());
			} else {
				mainNameText.setVisibility(View.VISIBLE);
				if (pointerImg.getVisibility() != View.VISIBLE) {
					speedImproveText.setVisibility(View.VISIBLE);
				}
				if (NetworkType.WIFI == WifiUtils
						.getNetWorkType(this.context)) {
					wifiPwdText.setVisibility(View.VISIBLE);
				} else {
					wifiPwdText.setVisibility(View.INVISIBLE);
				}
				startSpeedButton.setVisibility(View.VISIBLE);
				pointerImg.setVisibility(View.INVISIBLE);
				detectingText.setVisibility(View.INVISIBLE);
				// The VPN is already up, so the stop state is shown.
				updateUIByVpnStatus(true);
			}
			WifiUtils.getNetWorkType(this.context);
		}
	}
	
	/**
	 * Picks the Wi-Fi SSID, the mobile network's display name, or a no-connection string, stores
	 * it in the static showName and sizes the label so the name fits.
	 */
	final void updateNetworkName() {
		if(NetworkUtils.isNetworkConnected()){
		if (AppUtils.isWifi()) {
			showName = WifiUtils.getWifiName(NetSpeedButton.this.context);
		}else{
			showName = WifiUtils.getNetWorkShowName();
		}
	} else {
			showName = context.getResources().getString(R.string.no_net_connection);
		
	}
		// Unit 0 means pixels, matching the pixel sizes measureTextSize returns.
		mainNameText.setTextSize(0, measureTextSize(showName));
		mainNameText.setText(showName);
	}
	
	
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Switches the button and indicators between the off and on states. The argument is not read;
	 * the branch follows AppUtils.isVpnRealConnected().
	 */
	public void updateUIByVpnStatus(boolean isVpnConnected) {
		String str;
		if (!AppUtils.isVpnRealConnected()) {
			if (animating) {
				speedImproveText.setVisibility(View.INVISIBLE);
			}
			startSpeedButton
					.setBackgroundResource(R.drawable.net_speed_btn_selector);
			startSpeedButton.setTextColor(this.context.getResources()
					.getColor(R.color.speed_btn));
			startSpeedButton.setText(R.string.start_service);
			speedIndicateLayout.setVisibility(View.INVISIBLE);
			speedLineText.setVisibility(View.INVISIBLE);
			this.baseTime = networkHelper.resetLastTotalData();
			if (pointerImg.getVisibility() != View.VISIBLE) {
				speedImproveText.setVisibility(View.VISIBLE);
			}
		} else {
			speedImproveText.setVisibility(View.INVISIBLE);
			startSpeedButton
					.setBackgroundResource(R.drawable.net_speed_btn_pressed_selector);
			startSpeedButton.setTextColor(this.context.getResources().getColor(
					android.R.color.white));
			startSpeedButton.setText(R.string.stop_accelerate);
			speedIndicateLayout.setVisibility(View.VISIBLE);
			speedLineText.setVisibility(View.VISIBLE);
			speedImproveText.setVisibility(View.INVISIBLE);
			
			// Total blocked-ad count across all minute buckets, shown through the adblock_times
			// string.
			int timeLength = getAdRecodeTimes();
			str = context.getString(R.string.adblock_times, timeLength);
			this.speedTimeText.setText(str);
			if ((int) ((System.currentTimeMillis() - this.baseTime) / 1000L) == 0) {
			}

			this.baseTime = System.currentTimeMillis();
			setWifiControl();

			// Resets the pointer animation state so the next run starts from step 0.
			pointerRunning = false;
			Logger.logD("setAlpha=== stop" + this.animationStep);
			this.started = false;
			animationStep = 0;
		}
		// Removing before sending keeps at most one message 2 queued, however often this method is
		// called.
		this.uiHandler.removeMessages(2);
		this.uiHandler.sendEmptyMessage(2);
	}

	public void stopUpdateUI() {
		this.uiHandler.removeMessages(2);
	}


	/**
	 * Chooses the speed indicator text from stored per-SSID traffic figures, and shows
	 * not_have_wifi off Wi-Fi. When both figures are zero it shows the stored speed-up percent.
	 * When the VPN-on maximum is more than five times the VPN-off figure it shows a fixed string.
	 * In all other cases it uses PermanentNotification.setWifiControl(). Example: on 600 and off
	 * 100 gives 600 > 500, so the fixed string; on 400 and off 100 gives the formatted value. Both
	 * Long values are unboxed, so the store must not return null.
	 */
	public void setWifiControl() {
		if (AppUtils.isWifi()) {
			String str1 = WifiUtils.getWifiName(context);
			Long wifiOpenMaxFlow = PreferenceStore.getInstance()
					.getWifiOpenVpenMax(str1);
			Long wifiNotOpenAverage = PreferenceStore.getInstance()
					.getWifiNotOpenVpenMax(str1);
			PreferenceStore.getInstance().getWifiNotOpenVpenAverage(str1);
			NumberFormat percentInstance = NumberFormat.getPercentInstance();
			percentInstance.setMinimumFractionDigits(1);
			if (wifiOpenMaxFlow == 0 && wifiNotOpenAverage == 0) {
				String str2 = getResources().getString(R.string.main_flows, new Object[]{
						PreferenceStore.getInstance().getSpeedUp() + "%"});
				speedIndicateText.setText(str2);

			} else if (wifiOpenMaxFlow > 0 && wifiOpenMaxFlow >= wifiNotOpenAverage) {
				if (wifiNotOpenAverage <= 0) {
					String str2 = getResources().getString(R.string.main_flows, new Object[]{
							PermanentNotification.setWifiControl()});
					speedIndicateText.setText(str2);
				} else if (wifiOpenMaxFlow > wifiNotOpenAverage * 5) {
					String str2 = getResources().getString(R.string.open_wifi_control_accelerate_more_then_6);
					String str3 = getResources().getString(R.string.main_flows, new Object[]{
							str2});
					speedIndicateText.setText(str3);
				} else {
					String str2 = getResources().getString(R.string.main_flows, new Object[]{
							PermanentNotification.setWifiControl()});
					speedIndicateText.setText(str2);
				}
			} else {
				String str2 = getResources().getString(R.string.main_flows, new Object[]{
						PermanentNotification.setWifiControl()});
				speedIndicateText.setText(str2);
			}

		} else {
			String str2 = getResources().getString(R.string.not_have_wifi);
			speedIndicateText.setText(str2);
		}
	}

	/**
	 * Sums the integer values of every key in the JSON object from VpnManager.getAdBlockByMin().
	 * Null or empty JSON gives 0, a parse failure gives 0, and a non-numeric value counts as 0
	 * through optInt. Example: {"10":3,"11":4} returns 7.
	 */
	final int getAdRecodeTimes() {
		List<AdRecordBean> list = new ArrayList<AdRecordBean>();
		String json = VpnManager.getAdBlockByMin();
		int temp = 0;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject json2 = new JSONObject(json);
				if (json2 != null) {
					Iterator<String> it = json2.keys();
					while (it.hasNext()) {
						AdRecordBean adRecordBean = new AdRecordBean();
						String key = it.next().toString();
						adRecordBean.setTimeMin(key);
						adRecordBean.setBlockTimes(json2.optInt(key));
						temp = temp + json2.optInt(key);
						list.add(adRecordBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * Swings the pointer 250 degrees, from +125 to -125, about a pivot at 93.5% of its own width
	 * and height. The swing lasts two seconds and starts after startOffset ms. The view does not
	 * keep the final rotation, and OutRotateAnimationListener handles the end.
	 */
	public void startOutRotateAnimation(View pointer,long startOffset) {
		RotateAnimation animation = new RotateAnimation(125,-125,Animation.RELATIVE_TO_SELF, 0.935f
				,Animation.RELATIVE_TO_SELF,0.935f);

		animation.setDuration(2000L);
		animation.setStartOffset(startOffset);
		animation.setFillAfter(false);
		animation.setAnimationListener(new OutRotateAnimationListener(this));
		pointer.startAnimation(animation);
	}

	/**
	 * Adding the same listener twice has no effect.
	 */
	public void registLisener(SpeedButtonListener listener) {
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	public void unRegistLisener(SpeedButtonListener listener) {
		if (this.listeners.contains(listener))
			this.listeners.remove(listener);
	}

	/**
	 * Passes the negation of vpnConnected, which is refreshed only in onClick. On the initView
	 * auto-start path no click has happened yet, so vpnConnected is still false and listeners
	 * receive true.
	 */
	private void notifyListeners() {
		for (SpeedButtonListener listener : this.listeners)
			listener.onSpeedButtonClicked(!this.vpnConnected);
	}

	/**
	 * The VPN state is read before dispatching, so later notifications report the state at the
	 * moment of the press.
	 */
	@Override
	public void onClick(View view) {
		vpnConnected = isVpnConnected();
		Logger.logV("mIsVpnConnected=" + vpnConnected);
		switch (view.getId()) {
		default:
			break;
		case R.id.view_wifi_pwd_tx:
			 com.umeng.analytics.MobclickAgent.onEvent(this.context,"view_wifi_pwd", "view_wifi_pwd",0);
			this.context.startActivity(new Intent(this.context,
					WifiPwdViewActivity.class));
			break;
		// Users who are neither logged in nor have remaining UUID life never reach powerVpn; the
		// press is only forwarded to listeners.
		case R.id.start_speed_btn:
			if (UserManager.getInstance().isLoginStatus()
					||UserManager.getInstance().getUUIDLife()>0) {
				powerVpn();
			} else {
				notifyListeners();
			}
			break;
		}
	}

	public void powerVpn() {
		powerVpn(false);
	}


	/**
	 * Toggles the VPN. The checks run in this order: a pending forced update blocks everything;
	 * then, unless force is set, the shared press guard applies; then the system VPN dialog
	 * package must be present, or a download dialog is shown instead. If the VPN is off it asks
	 * for consent or starts the service; if it is on, it stops it.
	 */
	public void powerVpn(boolean force) {
		if (AppConfig.forceUpdate) {
			Toast.makeText(context, R.string.update_app, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!force&&!powerEnabled) {
			Toast.makeText(context, R.string.pressed_toofast,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Closes the guard and queues message 0 for three seconds later.
		if (!force) {
			powerEnabled = false;
			uiHandler.sendEmptyMessageDelayed(0, 3000L);
		}
		if(context!=null){
			try {
				// Throws if com.android.vpndialogs is not installed, which routes to the download
				// prompt and returns.
				this.context.getPackageManager().getApplicationInfo(
						"com.android.vpndialogs",
						PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (Exception e) {
				ConfirmDialog.Confirm(context,
						context.getText(R.string.dialog_downvpn_title), "",
						context.getText(R.string.dialog_downvpn_sure_message),
						new VpnDownloadDialogListener(this),
						context.getText(R.string.dialog_update_btnnext), null);
				return;
			}

			if (!AppUtils.isVpnRealConnected()) {
				AppUtils.setUmengForVpn(context);
				Logger.logV("Service Switch is turning to ON.");
				// A non-null intent means the user has not yet granted VPN consent; the answer
				// comes back through onActivityResult with request code 100.
				Intent intent = LocalVpnService.getPrepareVpnIntent(this.context);
				if (intent != null) {
					Logger.logV("Starting VPN confirmation dialog");
					// Without setActivity the context itself must be an Activity, or the cast
					// fails.
					if(activity!=null){
						activity.startActivityForResult(intent, 100);
					}else{
						((Activity)context).startActivityForResult(intent, 100);
					}
				} else {
					// 用户已经同意了Vpn的;
					Logger.logV("Already approved, starting LocalVpnService");
					// Consent was already given, so the service starts at once and acceleration
					// progress is shown.
					startVpnService();
					updateUIByVpnStatus(true);
					startAccelerating();
					notifyListeners();
				}
			} else {
				Logger.logV("Service Switch is turning to OFF.");
				// The turning-off branch clears the main screen's shared binding.
				LocalVpnService.sendVpnStopIntent(this.context);
				updateUIByVpnStatus(false);
				notifyListeners();
				MainActivityNEW.serviceConnection=null;
				MainActivityNEW.remoteService=null;
				Logger.logV("set ((MainActivity)mActivity).conn and iService null");
			}
		}
	}

	/**
	 * Shows the in-progress state and schedules message 1 for 21 seconds later, removing any
	 * earlier one so only one such timer is pending.
	 */
	private void startAccelerating() {
		if (pointerImg.getVisibility() != View.VISIBLE) {
			speedImproveText.setVisibility(View.VISIBLE);
		}
		startSpeedButton.setText(R.string.start_accelerate_now);
		speedIndicateLayout.setVisibility(View.INVISIBLE);
		speedLineText.setVisibility(View.INVISIBLE);
		showProcessing();
		uiHandler.removeMessages(1);
		uiHandler.sendEmptyMessageDelayed(1, 21000L);

	}

	/**
	 * Listeners get showProcess only while the pointer is hidden and the VPN is not yet really
	 * connected; otherwise nothing happens.
	 */
	private void showProcessing() {
		Logger.logD("mPointerImg = " + (pointerImg.getVisibility() == View.VISIBLE));
		if(pointerImg.getVisibility() != View.VISIBLE && !AppUtils.isVpnRealConnected()){
			for (SpeedButtonListener listener : listeners) {
				listener.showProcess();
			}	
		}
	}

	/**
	 * Forwards the end of the pointer animation to every listener in registration order.
	 */
	final void notifyAnimationEnd() {
		for (SpeedButtonListener listener : listeners) {
			listener.onSpeedBtnAnimationEnd();
		}
	}

	private void startVpnService() {
		Logger.logV("Call LocalVpnService.sendVpnStartIntent");
		LocalVpnService.sendVpnStartIntent(NetSpeedButton.this.context);
	}

	/**
	 * The hosting Activity must forward its results here. Only request code 100 from powerVpn is
	 * handled: approval starts the service and marks VpnManager connected, and any other result
	 * restores the off state.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				startVpnService();
				updateUIByVpnStatus(true);
				notifyListeners();
				VpnManager.setVpnConnected(true);
			} else {
				updateUIByVpnStatus(false);
			}
		}

	}

	public boolean isVpnConnected() {
		return VpnManager.isVpnConnected();
	}

	public long getTimeBase() {
		return 1;
	}
	
	/**
	 * Empty text gets initialTextSize. Otherwise the size shrinks by 10% per step until the text
	 * fits maxTextWidth, but never below minTextSize. Example with a start of 100 and a minimum of
	 * 45: 90, 81, 72.9, 65.6, 59.0, 53.1, 47.8, then 43.0 falls below 45, so 45 is returned.
	 */
	private float measureTextSize(String str) {
		if(!TextUtils.isEmpty(str)){
		Paint localPaint = new Paint();
		localPaint.setTextSize(initialTextSize);
		float originalSize = initialTextSize;
		float currentWidth = localPaint.measureText(str, 0, str.length());
		while (currentWidth > maxTextWidth) {
			float currentTextSize = localPaint.measureText(str, 0, str.length());
			originalSize = originalSize * 0.9f;
			if(originalSize < minTextSize){
				return minTextSize;
			}else{
				localPaint.setTextSize(originalSize);
				currentWidth = localPaint.measureText(str, 0, str.length());
				continue;
			}
		}
		return originalSize;
		}else{
			return initialTextSize;
		}
	}

	public boolean isAnimationRunning() {
		return animating;
	}

}
