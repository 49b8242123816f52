/*
 * Runs the app's home screen. It inflates the layout, wires five feature tiles and the menu,
 * check-in, share and buy-VIP buttons to onClick, and redraws each tile's icon, text and colour in
 * refreshMainUi from the VPN, ad-block, login and VIP state. The speed button reports clicks and
 * animation ends back through SpeedButtonListener. EventBus flow events, activity results and a
 * MainUiHandler message queue also feed updates. On Wi-Fi, per-network speeds kept in
 * PreferenceStore decide the Wi-Fi tile's text, and the EventBus registration made in onCreateView
 * is undone in onDestroyView.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.callback.SpeedButtonListener;
import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.event.FlowEvent;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.ScreenAdapter;
import com.talsafen.sfly.utils.ShareUtils;
import com.talsafen.sfly.utils.TitleBarUtils;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.MoreFuncDialog;
import com.talsafen.sfly.widget.NetSpeedButton;
import com.talsafen.sfly.widget.RedDotTextView;
import com.talsafen.speed.R;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.NumberFormat;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewMainFragment extends Fragment implements View.OnClickListener, 
		SpeedButtonListener {
	/**
	 * Static so that the static dismissPro can reach it; it is shared by every instance, rebuilt
	 * in each onCreateView and set to null in onDestroyView.
	 */
	private static Dialog processDialog = null;
	public static boolean initialized = true;
	public NetSpeedButton speedButton;
	
	private RelativeLayout speedLayout;
	
	private MoreFuncDialog moreFuncDialog;
	public RedDotTextView menuBtn, checkinBtn;
	public ImageButton shareBtn;
	public TextView buyVipBtn;
	public TextView desc1Text, desc2Text, desc3Text, desc5Text;
	
	/**
	 * Last counts passed to updateAppNums, kept static so they outlive a recreated view;
	 * refreshMainUi passes them back in, which lets a redraw reuse them, and they start at zero.
	 */
	private static int adBlockCount = 0, extraAppCount = 0, totalAppCount = 0;

	private Activity activity;
	private View rootView;
	boolean needRefresh = false;

	private RelativeLayout layout01, layout02, layout03,layout04, layout05;
	private ImageView icon01,icon02,icon03,icon04,icon05;
	/**
	 * Ad-block state as it was when the speed button was last clicked with a usable session.
	 */
	private boolean lastAdOpen = false;

	private final int[] offIconIds = {
		R.drawable.home_computer_off,
		R.drawable.home_adblock_off,
		R.drawable.home_link_off,
		R.drawable.home_web_off,
		R.drawable.home_vip_off};
	
	private final int[] onIconIds = {
		R.drawable.home_computer_on, 
		R.drawable.home_adblock_on,
		R.drawable.home_link_on, 
		R.drawable.home_web_on,
		R.drawable.home_vip_on};
	
	int clickCount = 0;
	private boolean vip = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		// With no parent passed, the root's XML layout_* attributes are not resolved against the
		// container.
		rootView = inflater.inflate(R.layout.new_main_fragment, null);
		activity = getActivity();
		
		// Built here because onDestroyView clears the static reference; without this, showProcess
		// would find null and show nothing.
		processDialog = DialogHelper.getInstance().genDialog(
				getActivity(), getActivity().getString(R.string.please_wait));
		initVipState();
		initView(true);
		// Created after rootView exists, since the dialog is given that view; onClick recreates it
		// if it is null.
		moreFuncDialog = new MoreFuncDialog(getActivity(), rootView);
		return rootView;
	}
	
	@Subscribe
	public void onEventMainThread(FlowEvent event){
		// Only on Wi-Fi is a flow update queued on uiHandler as UpdateFlowID; on any other network
		// the event is dropped.
		Logger.logD("send flow man");
		if (AppUtils.isWifi()) {
			uiHandler.sendEmptyMessage(UpdateFlowID);
		}
	}
	
	private void initVipState(){
		// Read once per view creation; loginDialog is what onSpeedButtonClicked shows when there
		// is neither a login nor remaining UUID life.
		vip = UserManager.getInstance().isVip();
		loginDialog = DialogHelper.createLoginDialog(getActivity());
	}

	@Override
	public void onDestroyView() 
	{
		// Unregistering the speed-button listener and EventBus here stops callbacks and events
		// from reaching views that are being destroyed.
		super.onDestroyView();
		if(speedButton != null){
			speedButton.unRegistLisener(NewMainFragment.this);
		}
		setDialogNull();
		EventBus.getDefault().unregister(this);
	}

	public static void setDialogNull() {
		processDialog = null;
	}

	/**
	 * Needs rootView and activity set first, since every lookup and the title bar setup use them.
	 * The speed button gets the activity and this fragment as listener, which onDestroyView
	 * undoes. It ends with refreshMainUi so the tiles show the current state at once.
	 */
	public void initView(boolean activityInit) {
		
		speedLayout = (RelativeLayout) rootView
				.findViewById(R.id.speed_layout);
		
		menuBtn = (RedDotTextView)rootView.findViewById(R.id.menu_btn);
		menuBtn.setRedDotVisibility(PreferenceStore.getInstance().getMainUIRedDotVisible());
		menuBtn.setOnClickListener(this);
				
		View view = rootView.findViewById(R.id.main_fragment_title_layout);
		TitleBarUtils.initAfterSetContentView(activity, view);
				
		checkinBtn = (RedDotTextView)rootView.findViewById(R.id.checkin_btn);
		checkinBtn.setWithRatio(0.8f);
		checkinBtn.setRedDotVisibility(PreferenceStore.getInstance().getCheckinRedDotVisible());
		checkinBtn.setOnClickListener(this);
		
		shareBtn = (ImageButton)rootView.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(this);
		
		speedButton = (NetSpeedButton) rootView
				.findViewById(R.id.net_speed_btn);
		speedButton.setActivity(getActivity());
		speedButton.registLisener(NewMainFragment.this);
		
		layout01 = (RelativeLayout)rootView.findViewById(R.id.main_ui_layout_01);
		layout01.setOnClickListener(this);
		
		layout02 = (RelativeLayout)rootView.findViewById(R.id.main_ui_layout_02);
		layout02.setOnClickListener(this);
		
		layout03 = (RelativeLayout)rootView.findViewById(R.id.main_ui_layout_03);
		layout03.setOnClickListener(this);
		
		layout04 = (RelativeLayout)rootView.findViewById(R.id.main_ui_layout_04);
		layout04.setOnClickListener(this);
		
		layout05 = (RelativeLayout)rootView.findViewById(R.id.main_ui_layout_05);
		layout05.setOnClickListener(this);
		
		buyVipBtn = (TextView)rootView.findViewById(R.id.main_buy_vip_btn);
		buyVipBtn.setOnClickListener(this);
		
		desc1Text = (TextView)rootView.findViewById(R.id.main_ui_desc_01);
		desc2Text = (TextView)rootView.findViewById(R.id.main_ui_desc_02);
		desc3Text = (TextView)rootView.findViewById(R.id.main_ui_desc_03);
		desc5Text = (TextView)rootView.findViewById(R.id.main_ui_desc_05);
		
		icon01 = (ImageView)rootView.findViewById(R.id.main_ui_ic_01);
		icon02 = (ImageView)rootView.findViewById(R.id.main_ui_ic_02);
		icon03 = (ImageView)rootView.findViewById(R.id.main_ui_ic_03);
		icon04 = (ImageView)rootView.findViewById(R.id.main_ui_ic_04);
		icon05 = (ImageView)rootView.findViewById(R.id.main_ui_ic_05);
		
		Drawable drawable = activity.getResources().getDrawable(R.drawable.actionbar_ic_head);
		// The header icon is scaled to 1.5 times its minimum size, so 40x40 becomes 60x60;
		// setCompoundDrawables draws using these bounds, so setBounds must come first.
		drawable.setBounds(0, 0,(int)(drawable.getMinimumWidth() * 1.5), (int)(drawable.getMinimumHeight() * 1.5));
		menuBtn.setCompoundDrawables(drawable, null, null, null);
		
		refreshMainUi();

	}
	
	/**
	 * Returns early while detached. When the VPN is really connected, each tile's icon and grey or
	 * background-coloured text follow whether its feature is on. When it is not, every icon shows
	 * its normal or off state and the text depends on whether the speed button is still animating.
	 */
	final void refreshMainUi(){
		
		if(getActivity() == null)
			return;
		if(activity == null)
			return;
		
		if(AppUtils.isVpnRealConnected()){
			prepareWifiSpeedTest();
			icon01.setImageResource(R.drawable.home_ic_wifi_on);
			updateWifiImproveText();
			desc1Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
			DialogHelper.showCommentDialog(activity);
			
			if(VpnManager.isAdOpen()){
				icon02.setImageResource(R.drawable.home_ic_adblock_on);
				desc2Text.setText(R.string.ad_block_desc_2);
				desc2Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
			}else{
				// With ad blocking off, updateAppNums rewrites desc2 from the stored counts; the
				// desc3 it also writes is replaced just below.
				updateAppNums(adBlockCount, extraAppCount, totalAppCount);
				icon02.setImageResource(R.drawable.home_ic_adblock_normal);
				desc2Text.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
			}
			
			// Route-app total is the stored size plus the background count, so 3 + 2 = 5 selects
			// oversea_desc_1 with 5, while 0 + 0 falls back to oversea_desc_3_vip with
			// totalAppCount.
			int routeApps = PreferenceStore.getInstance().getRouteAppsIsVSize()+ extraAppCount;
			if(UserManager.getInstance().isLoginStatus() && UserManager.getInstance().isVip()){
				icon03.setImageResource(R.drawable.home_ic_internet_on);
				String desc3 = routeApps==0 
						? getActivity().getResources().getString(R.string.oversea_desc_3_vip,totalAppCount)
						: getActivity().getResources().getString(R.string.oversea_desc_1,routeApps);
				desc3Text.setText(desc3);
				desc3Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
			}else{
				icon03.setImageResource(R.drawable.home_ic_internet_normal);
				String desc3 = routeApps==0 
						? getActivity().getResources().getString(R.string.oversea_desc_3_vip,totalAppCount)
						: getActivity().getResources().getString(R.string.oversea_desc_1_vip,routeApps);
				desc3Text.setText(desc3);
				desc3Text.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
			}
			
			if(VpnManager.isBadNetOpen()){
				// The security tile shows the blocked count read from VpnManager each time it is
				// refreshed.
				String desc5 = getActivity().getResources().getString(R.string.net_security_block_count, VpnManager.getNetBlockNum());
				icon05.setImageResource(R.drawable.home_ic_security_on);
				desc5Text.setText(desc5);
				desc5Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
			}else{
				icon05.setImageResource(R.drawable.home_ic_security_off);
				desc5Text.setText(R.string.net_security_desc);
				desc5Text.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
			}
		}else{
			icon01.setImageResource(R.drawable.home_ic_wifi_normal);
			icon02.setImageResource(R.drawable.home_ic_adblock_normal);
			icon03.setImageResource(R.drawable.home_ic_internet_normal);
			icon05.setImageResource(R.drawable.home_ic_security_off);
			// Same sum as the connected branch, but a non-zero total uses oversea_desc_2_vip
			// whatever the VIP state.
			int routeApps = PreferenceStore.getInstance().getRouteAppsIsVSize()+ extraAppCount;
			String desc3 = routeApps==0 
					? getActivity().getResources().getString(R.string.oversea_desc_3_vip,totalAppCount)
					: getActivity().getResources().getString(R.string.oversea_desc_2_vip,routeApps);
			desc3Text.setText(desc3);
			
			
			// While the button animates, descriptions go back to their default wording in the grey
			// colour; after the animation, onSpeedBtnAnimationEnd calls back in and the other
			// branch runs.
			if(speedButton.isAnimationRunning()){
				desc1Text.setText(R.string.wifi_improve_tips);
				desc2Text.setText(R.string.ad_block_desc_0);
				desc5Text.setText(R.string.net_security_desc);
				
				desc1Text.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
				desc2Text.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
				desc3Text.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
				desc5Text.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
			}else{
				desc1Text.setText(R.string.wifi_improve_tips);
				desc5Text.setText(R.string.net_security_desc);
				
				// The animation is not running here, so updateAppNums does redraw desc2 and desc3.
				updateAppNums(adBlockCount, extraAppCount, totalAppCount);
				
				desc1Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
				desc2Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
				desc3Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
				desc5Text.setTextColor(activity.getResources().getColor(R.color.main_fragment_bg));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tiles 1, 2, 3 and 5 and the buy button each open an activity, tile 4 opens
		// MoreFuncDialog, and ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		
		case R.id.share_btn:
			ShareUtils.showSFlyShare();
			break;
			
		case R.id.main_ui_layout_01:
			Intent intent;
			intent = new Intent(getActivity(), WifiControlActivity1.class);
			startActivity(intent);
			break;
			
		case R.id.main_ui_layout_02:
			intent = new Intent(getActivity(), AdBlockActivity.class);
			startActivity(intent);
			break;
			
		case R.id.main_ui_layout_03:
			MobclickAgent.onEvent(getActivity(), "oversea_speed_click", "oversea_speed_click", 0);
			intent = new Intent(getActivity(), GlobalNetworkInterconnectionActivity.class);
			startActivity(intent);
			break;
			
		case R.id.main_ui_layout_05:
			MobclickAgent.onEvent(getActivity(), "open_badnet", "open_badnet", 0);
			intent = new Intent(activity, NetSecurityActivity.class);
			startActivity(intent);
			break;

		case R.id.menu_btn:
			
			// Stores that the menu was clicked and hides its red dot; the host must be
			// MainActivity, or the cast throws ClassCastException.
			PreferenceStore.getInstance().setHasClickedMainUIMenu(true);
			menuBtn.setRedDotVisibility(0);
			((MainActivity) getActivity()).openLeftLayout();
			break;
			
		case R.id.checkin_btn:
			// A red-dot value of 1 means the dot is shown; the click time is stored and the dot
			// hidden only in that case.
			if(checkinBtn.getRedDotVisibility() == 1){
				PreferenceStore.getInstance().setClickedCheckInMenuTime(System.currentTimeMillis());
				checkinBtn.setRedDotVisibility(0);
			}
			
			// With the app wall on, the sign-in reward screen needs a login and otherwise shows a
			// toast; with it off, RewardIndexActivity opens with no login check.
			if (AppUtils.isShowAppWall()) {
				
				if (!UserManager.getInstance().isLoginStatus()) {
					Toast.makeText(getActivity(), R.string.LoginFirst, Toast.LENGTH_SHORT)
							.show();
				} else {
					intent = new Intent(getActivity(), SignInRewardActivity.class);
					startActivity(intent);
				}
				
			}else{
				startActivity(
						new Intent(getActivity(), RewardIndexActivity.class));
			}
			break;
			
		case R.id.main_ui_layout_04:
			if (moreFuncDialog == null)
				moreFuncDialog = new MoreFuncDialog(getActivity(), rootView);

			moreFuncDialog.showDialog();
			break;
			
		case R.id.main_buy_vip_btn:
			intent = new Intent(getActivity(), BuyVipActivity.class);
			startActivity(intent);
			break;
			

		default:
			break;
		}
	}

	@Override
	public void onSpeedButtonClicked(boolean on) {
		// A user who is neither logged in nor has UUID life above zero only gets the login dialog.
		// Otherwise the ad state is recorded, message 4 is queued 2000 ms later, and the tiles are
		// redrawn.
		if (!UserManager.getInstance().isLoginStatus() && UserManager.getInstance().getUUIDLife() <= 0) {
			loginDialog.show();			
		} else {
			
			lastAdOpen = VpnManager.isAdOpen();
			
			uiHandler.sendEmptyMessageDelayed(4, 2000);

			refreshMainUi();
		}
	}
	
	public void updateVipStatus(boolean vip_){
	}
	
	public void updateCheckinBtn(){
		
		checkinBtn.setRedDotVisibility(PreferenceStore.getInstance()
				.getCheckinRedDotVisible());	
	}

	/**
	 * Message codes sent to uiHandler; MainUiHandler is built with this fragment.
	 */
	public static final int DismissProID = 3;
	public static final int UpdateFlowID = 5;
	
	Handler uiHandler = new MainUiHandler(this);
	private float scaleRatio = 1.0f;
	
	public void restartWhenSpeedOn(){
		LocalVpnService.restartVpn(activity);
	}

	public void setTryTvVisible(boolean vis){
		
	}
	
	public long getTimeBase(){
		return speedButton.getTimeBase();
	}

	public void vpnStatusUpdate() {
		vpnStatusUpdate(VpnManager.isVpnConnected());
	}

	public void netStatusUpdate() {
		speedButton.updateUIByVpnStatus(AppUtils.isVpnRealConnected());

	}

	public void stopNetStatusUpdate(){
		speedButton.stopUpdateUI();
	}
	private Dialog loginDialog;
	
	public void vpnStatusUpdate(boolean connected) {
		// The VpnManager flag is written only when it differs. The button and tiles are then drawn
		// from AppUtils.isVpnRealConnected, which need not equal that flag.
		if (connected != VpnManager.isVpnConnected()) {
			VpnManager.setVpnConnected(connected);
		}
		boolean status=AppUtils.isVpnRealConnected();
		speedButton.updateUIByVpnStatus(status);
		refreshMainUi();
	}
	@Override
	public void showProcess(){
		// Repeated calls while the dialog is already showing queue nothing. Each time it is shown,
		// DismissProID is queued 21000 ms (21 s) later.
		if (processDialog != null && !processDialog.isShowing()) {
			processDialog.show();
			uiHandler.sendEmptyMessageDelayed(DismissProID, 21000);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 goes to the speed button first, then may open PCSpeedActivity once, clearing
		// the flag. Code 103 powers the VPN if it is not connected and then redraws the button.
		// Code 102 with RESULT_OK restores the scaled header icon.
		if (requestCode == 100) {
			if(speedButton!=null)
				speedButton.onActivityResult(requestCode, resultCode, data);

			if (openPcSpeedOnResult) {
				startActivity(new Intent(getActivity(),PCSpeedActivity.class));
				openPcSpeedOnResult = false;
			}				
		} else if(requestCode == 103){
			if (!LocalVpnService.isVpnConnected(getActivity())) {
				Logger.logV("call mSpeedButton.powerVpn()");
				speedButton.powerVpn();
			}
			speedButton.updateUIByVpnStatus(AppUtils.isVpnRealConnected());
			
		}
		
		if(requestCode == 102 && Activity.RESULT_OK == resultCode){
			
			Drawable drawable = activity.getResources().getDrawable(R.drawable.actionbar_ic_head);
			drawable.setBounds(0, 0,(int)(drawable.getMinimumWidth() * 1.5), (int)(drawable.getMinimumHeight() * 1.5));
			menuBtn.setCompoundDrawables(drawable, null, null, null);
		}
	}

	@Override
	public void onSpeedBtnAnimationEnd() {
		refreshMainUi();	
	}

	private boolean openPcSpeedOnResult = false;
	public static void dismissPro() {
		// Does nothing when the dialog is null or already hidden.
		if (processDialog != null && processDialog.isShowing()) {
			processDialog.dismiss();
		}
	}
	
	public boolean isProcessDialogShowing()
	{	
		if(processDialog != null && processDialog.isShowing())
		   return true;
		else 
			return false;	
	}
	
	public void updateAppNums(int adApps, int backGroundApps, int vipApps){
		// The counts are stored every time, even when the button is missing or animating; the text
		// is only redrawn when the button exists and is idle. For example, adApps = 4 formats
		// video_ad_block_tips with 4, while 0 gives ad_block_desc_0.
		adBlockCount = adApps;
		extraAppCount = backGroundApps;
		totalAppCount = vipApps;

		if (speedButton != null) {
			if (!speedButton.isAnimationRunning()) {			
				
				if(adApps>0){
					String desc2 = String.format(activity.getString(R.string.video_ad_block_tips), adApps);
					desc2Text.setText(desc2);
				}

				else{
					desc2Text.setText(R.string.ad_block_desc_0);
				}
				
				int routeApps = PreferenceStore.getInstance().getRouteAppsIsVSize()+ extraAppCount;
				String desc3 = routeApps==0 
						? getActivity().getResources().getString(R.string.oversea_desc_3_vip,totalAppCount)
						: getActivity().getResources().getString(R.string.oversea_desc_2_vip,routeApps);
				desc3Text.setText(desc3);
			}
		}
	}
	
	/**
	 * Set when the fragment is constructed, so ScreenAdapter must be ready before any instance is
	 * created; both setUserIcon overloads draw at this square size.
	 */
	private int iconSize = ScreenAdapter.getInstance().getSizeConstant(100);
	public void setUserIcon(Bitmap icon){
		// A null bitmap leaves the current icon in place.
		if (icon != null) {
			Drawable drawable = new BitmapDrawable(icon);
			drawable.setBounds(0, 0, iconSize, iconSize);
			menuBtn.setCompoundDrawables(drawable, null, null, null);
		}		
	}
    public void setUserIcon(int resId){
    	// Falls back to getActivity when called before onCreateView, and does nothing while
    	// detached.
    	if(activity == null)
    	activity = getActivity();
    	if(activity != null){
		    Drawable drawable = activity.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, iconSize, iconSize);
			menuBtn.setCompoundDrawables(drawable, null, null, null);
    	}
	}

	Thread workerThread;
	HttpHandler<File> downloadHandler;
	/**
	 * While true, prepareWifiSpeedTest may start a test; it is cleared as soon as one starts.
	 */
	private Boolean speedInfoPending = true;
	NetWorkSpeedInfo speedInfo = null;

	// Runs the speed test once per Wi-Fi network that has no measurement with the VPN on yet
	private void prepareWifiSpeedTest()
	{
		// Runs only on Wi-Fi, and the SSID is the key for the stored per-network maximum.
		if (AppUtils.isWifi()) {			
			final String SSID = WifiUtils.getWifiName(activity);

			Logger.logD("startTextService open = " + PreferenceStore.getInstance().getWifiOpenVpenMax(SSID));
			
			// Needs both a stored VPN-on maximum of zero or less for this SSID and no test already
			// started by this instance.
			if (PreferenceStore.getInstance().getWifiOpenVpenMax(SSID) <= 0 && speedInfoPending) {
				speedInfoPending = false;
				speedInfo = new NetWorkSpeedInfo();
				// The test thread is only built here; SpeedTestStarterThread is handed this
				// fragment, and speedInfo is a fresh record for the run.
				workerThread = new WifiSpeedTestThread(this, SSID);
				new SpeedTestStarterThread(this).start();
			}
		}
	}
	
	/**
	 * Needs Wi-Fi and an attached fragment. It reads the stored VPN-on and VPN-off maxima for the
	 * current SSID and picks the tip text, speed_improve2 formatted with the VPN-on speed, or the
	 * more-than-five-times text.
	 */
	final void updateWifiImproveText() {
		
		if (AppUtils.isWifi()) {
			if (isAdded()) {
				speedButton.setWifiControl();
				final String SSID = WifiUtils.getWifiName(activity);
				Long open = PreferenceStore.getInstance().getWifiOpenVpenMax(SSID);
				Long openAve = PreferenceStore.getInstance().getWifiOpenVpenAverage(SSID);
				Long not_open = PreferenceStore.getInstance().getWifiNotOpenVpenMax(SSID);
				Long not_openAve = PreferenceStore.getInstance().getWifiNotOpenVpenAverage(SSID);
				Long original_ = PreferenceStore.getInstance().getWifiNotOpenVpenAverage(SSID);
				NumberFormat nf = NumberFormat.getPercentInstance();
				nf.setMinimumFractionDigits(1);
				// Both maxima zero means nothing has been measured, so the default tip is shown.
				if(open == 0 && not_open == 0){
					desc1Text.setText(R.string.wifi_improve_tips);
				}
				else {
					
					// Example: open = 600 and not_open = 100 goes to the five-times text since 600
					// > 500; open = 400 and not_open = 100 goes to the last inner branch.
					if (open > 0 && open >= not_open) {
						if (not_open <= 0) {

							// For open = 250, one = 25, then a random 0..24 plus 75 gives 75..99;
							// for open below 10, one stays 0.
							Long one = open / 10;
							if (one > 0) {
								Random random = new Random();
								one = random.nextInt(Integer.valueOf(one + "")) / 1L;
								one += open / 10 * 3;
							}
							double percent = ((double) open - one) / one;
							String desc1 = getResources().getString(R.string.speed_improve2, AppUtils.getk2String(open));
							desc1Text.setText(desc1);
						} else if (open > not_open * 5) {
							String desc1 = getResources().getString(R.string.open_wifi_control_accelerate_more_then_5);
							desc1Text.setText(desc1);
						} else {

							// Below 10 there is no range to draw from, and the pair stays.
							if (open / 10 * 7 < not_open && open / 10 > 0) {
								// For open = 1000 and not_open = 800, 700 < 800 and 100 > 0, so
								// the local not_open becomes a random 600..699; the stored value
								// is not changed.
								Long one = open / 10;
								Random random = new Random();
								one = random.nextInt(Integer.valueOf(one + "")) / 1L;
								one += open / 10 * 6;
								not_open = one;
							}

							double percent = ((double) open - not_open)/ not_open;

							String desc1 = getResources().getString(R.string.speed_improve2, AppUtils.getk2String(open));
							desc1Text.setText(desc1);
						}
					} 
						else {
						// Estimate the speed with the VPN from the stored speed-up percentage
						open = not_open  * PreferenceStore.getInstance().getSpeedUp() / 100 + not_open;
						// The stored speed-up percentage scales the VPN-off figures with long
						// division; for example, not_open = 200 at 30 gives 200 * 30 / 100 + 200 =
						// 260.
						Long finalOpenAve = not_openAve  * PreferenceStore.getInstance().getSpeedUp()/ 100 + not_openAve;
						double percent = ((double) open - not_open) / not_open;
						String desc1 = getResources().getString(R.string.speed_improve2, AppUtils.getk2String(open));
						desc1Text.setText(desc1);
					}
					
				}	
			}
		} else {
			
			// Off Wi-Fi the tile always shows the default tip.
			desc1Text.setText(R.string.wifi_improve_tips);
		}
	}
	
}
