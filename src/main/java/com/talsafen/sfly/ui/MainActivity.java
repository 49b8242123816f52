/*
 * Runs the app's main screen: a drawer layout that holds the home fragment and a side drawer with
 * the user's profile, entitlement text and menu. onCreate builds the views, registers three
 * broadcast receivers and starts a background parse. Each onResume binds to LocalVpnService,
 * pushes the unlocked, VIP and PC-speed flags over IVpnService when a bound service is already
 * held, and, if a token exists, requests user status and personal info. Network callbacks and the
 * background thread post codes to mainHandler, so every UI refresh happens on the main thread. The
 * static vpnService and serviceConnection fields are shared by every instance.
 */
package com.talsafen.sfly.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.analysis.UserActivityStatistics;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.net.UserStatusRequest;
import com.talsafen.sfly.update.AppConfig;
import com.talsafen.sfly.update.Identifier;
import com.talsafen.sfly.data.adapter.UserProfileAdapter;
import com.talsafen.sfly.data.bean.UserProfileBean;
import com.talsafen.sfly.data.bean.UserStatusBean;
import com.talsafen.sfly.data.parser.SpeedGameParser;
import com.talsafen.sfly.ui.fragment.MainFragmentNEW1;
import com.talsafen.sfly.image.ImageUtil;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.viewsupport.CustomNetworkImageView;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.RedDotTextView;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends FragmentActivity implements View.OnClickListener, ResultCallback<UserStatusBean> {
	static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Created in initView; refreshUserProfile, onResume, onPause and the handler all dereference
	 * it, so initView must run before any of them.
	 */
	NewMainFragment mainFragment;
	static AppConfig updateChecker = null ;
		
	private RelativeLayout leftDrawerLayout;
	public DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private ListView profileListView;
	
	private TextView nicknameView;
	TextView vipStatusView;
	CustomNetworkImageView userHeadView;
	String[] profileTitles;
	/**
	 * Parallel to profileTitles by index, so the string array must have at most eight entries or
	 * initLeftLayout throws an ArrayIndexOutOfBoundsException.
	 */
	private final int[] iconIds = {
			R.drawable.navi_icon_recommend_selector,
			R.drawable.navi_icon_buy_selector,
			R.drawable.navi_icon_feedback_selector,
			R.drawable.navi_icon_problems_selector,
			R.drawable.navi_icon_miui_selector,
			R.drawable.navi_icon_about_selector,
			R.drawable.navi_icon_settings_selector,
			R.drawable.invitationcode
	};
	private RelativeLayout loginLayout;
	private TextView myOrderView, vipView;
	private RedDotTextView rewardView;
	
	static ProgressDialog progressDialog = null;
	
	private VpnErrorReceiver errorReceiver;
	private UserHeadChangedReceiver userHeadReceiver;
	private VpnStateReceiver statusReceiver;
	static boolean pendingFlag = false;
	
	//Thread to load composition info
	private Thread loadThread = new Thread(new Runnable(){
		@Override
		public void run() {
			// Runs off the main thread. It reads speedGameParser, so onCreate must assign and
			// parse that field before it calls start().
			String json = AppUtils.getDataFromAsset(MainActivity.this);
			if(json != null){
				AppDataParser parser = AppDataParser.getInstance();
				parser.beginParse(json);
				parser.parse();
			}
			// The counts go to the handler as code 7 rather than to the fragment directly, because
			// views may only be touched on the main thread.
			mainHandler.obtainMessage(7, MainFragmentNEW1.countApps(speedGameParser.getSpeedGames())).sendToTarget();
		}
	});
	/**
	 * Posts code 1 so an update from any thread ends in a profile and connection-button refresh on
	 * the main thread.
	 */
	Identifier statusListener = new Identifier() {
		
		@Override
		public void onUpdate() {
			mainHandler.sendEmptyMessage(1);
		}
	};
	boolean backPressedOnce = false;
	public static boolean isActive = false;
	SharedPreferences checkboxPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		UserActivityStatistics.openUi();
		isActive = true;
    	// checkboxPrefs is only assigned on this branch, and only showXiaomiDialog's listener uses
    	// it. A missing "xiaomi" key reads as true, so the dialog shows until the user ticks the
    	// box.
    	if(AppUtils.isMIUI()){
			checkboxPrefs = getSharedPreferences("checkbox", Context.MODE_PRIVATE);
			boolean isChanged = checkboxPrefs.getBoolean("xiaomi", true);
			if(isChanged){
				showXiaomiDialog();
			}
		}

		// Loaded before initView, because initLeftLayout builds the drawer list from these titles.
		profileTitles = getResources().getStringArray(R.array.user_Profile_Arr);
		
    	// The content view must exist before initView and setupDrawerToggle look up the drawer and
    	// its frame.
    	setContentView(R.layout.main_frame_activity);
    	
    	checkVpnState();
    	
    	sendUpdateNotification();
    	
    	initView();
		setupDrawerToggle();
		// Parsed here on the main thread, before loadThread starts and reads it.
		speedGameParser = new SpeedGameParser(PreferenceStore.getInstance().getSpeedGames());
		speedGameParser.parse();
		// A Thread can be started only once, which fits a single onCreate call per activity
		// instance.
		loadThread.start();
		
		statusReceiver = new VpnStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
		filter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.talsafen.sfly.vpn.LocalVpnService.USERINFO");
		registerReceiver(statusReceiver, filter);

		errorReceiver = new VpnErrorReceiver(this);
		IntentFilter errorFilter = new IntentFilter();
		errorFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.ERROR");
		registerReceiver(errorReceiver, errorFilter);

		userHeadReceiver = new UserHeadChangedReceiver(this);
		IntentFilter userHeadFilter = new IntentFilter();
		userHeadFilter.addAction("ACTION_USER_HEAD_CHANGED");
		registerReceiver(userHeadReceiver, userHeadFilter);

		// Created here but bound only in onResume, so the binding follows the visible lifetime.
		serviceConnection = new VpnServiceConnection(this);
		
		startFloatViewService();
    }
    
    /**
     * Marks the VPN as disconnected when the service is not running or the VPN is not actually up.
     */
    private void checkVpnState(){
    	// Either check can clear the flag on its own, so the flag stays as it was only when the
    	// service is running and the VPN is really up.
    	if(!LocalVpnService.isServiceRunning(this, "com.talsafen.sfly.vpn.LocalVpnService") ){
    		VpnManager.setVpnConnected(false);
    	}
    	if(!AppUtils.isVpnRealConnected()){
    		VpnManager.setVpnConnected(false);
    	}
    }

	/**
	 * Shows a custom-content dialog with a do-not-show-again checkbox and a link to the system
	 * auto-start settings screen.
	 */
	private void showXiaomiDialog() {
		LayoutInflater factory = LayoutInflater.from(MainActivity.this);
		final ScrollView view = (ScrollView) factory.inflate(R.layout.dialog_xiaomi_shenyin,null);
		final Dialog dlg = new AlertDialog.Builder(MainActivity.this).create();
		// The dialog is shown first and its window content replaced afterwards, so the inflated
		// ScrollView replaces the default alert layout.
		dlg.show();
		dlg.getWindow().setContentView(view);
		sizeDialogWindow(dlg);
		final CheckBox checkBox = (CheckBox)view.findViewById(R.id.iv_no_notice);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The stored value is the inverse of the box: ticking it stores false, and
				// onCreate then skips the dialog on later launches.
				checkboxPrefs.edit().putBoolean("xiaomi", !checkBox.isChecked()).commit();
			}
		});
		TextView goSettingTv = (TextView) view.findViewById(R.id.goSetting);
		goSettingTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system auto-start settings through an action string; the dialog is
				// dismissed after the launch.
				Intent it = new Intent("miui.intent.action.OP_AUTO_START");
				it.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(it);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Centres the dialog and sizes it from the display: on a 1080 by 1920 screen it becomes 864 by
	 * 1152 pixels, because the int casts truncate 80 and 60 percent.
	 */
	private void sizeDialogWindow(Dialog dlg) {
		Window dialogWindow = dlg.getWindow();
		// 获取对话框当前的参数值
		WindowManager.LayoutParams dialogLayoutParams = dialogWindow.getAttributes();
		// 调整到屏幕的中间
		dialogWindow.setGravity(Gravity.CENTER);
		int width = (int) (getWindowManager().getDefaultDisplay().getWidth()*0.8);
		// 新宽度
		dialogLayoutParams.width = width;
		// 新高度
		int height = (int) (getWindowManager().getDefaultDisplay().getHeight()*0.6);
		dialogLayoutParams.height = height;
		// 将属性设置给窗体
		dialogWindow.setAttributes(dialogLayoutParams);
	}

	private void sendUpdateNotification(){
		LocalVpnService.sendUpdateNotificationIntent(this);
	}
    
    /**
     * Installs the home fragment, builds the drawer, fills in the logged-in user's text and may
     * show the one-time benefit dialog.
     */
    public void initView(){ 
	    // Set up the main content.
		mainFragment = new NewMainFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.main_content_frame_parent, mainFragment);
		// commitAllowingStateLoss commits even after the state has been saved; a transaction lost
		// that way is not restored with the activity.
		fragmentTransaction.commitAllowingStateLoss();
		
		initLeftLayout();

		// Only the VIP case sets the status text here; a logged-in non-VIP keeps the layout's
		// default until refreshUserProfile runs in onResume.
		if(UserManager.getInstance().isLoginStatus()){
			this.nicknameView.setText(UserManager.getInstance().getNickName());
			if(UserManager.getInstance().isVip())
				this.vipStatusView.setText(String.format(getString(R.string.VIPopened), AppUtils.getDayMountByMills(UserManager.getInstance().getVipLife(), this)));
		}
		// Shown at most once: the flag is set right after the first display, so the third
		// condition fails from then on.
		if(PreferenceStore.getInstance().isBenefitDuring() && AppUtils.isBenefitChannel() && !PreferenceStore.getInstance().hasShowActivityDialog()){
			DialogHelper.showRegistBenefitDialog(this);
			PreferenceStore.getInstance().setShowActivityDialog(true);
		}
    }
    
    @Override
	public void onBackPressed() {
		// An open drawer takes the back press, so closing it never counts toward the exit
		// sequence.
		if(drawerLayout.isDrawerOpen(leftDrawerLayout)){
			drawerLayout.closeDrawer(leftDrawerLayout);
		}else{
			//提示用户再按一次以退出
			if(!backPressedOnce){
				Toast.makeText(this, R.string.back_tips, Toast.LENGTH_SHORT).show();
				backPressedOnce = true;
				// Code 6 clears backPressedOnce after 2000 ms; a second press inside that window
				// finishes the activity, and a later one shows the toast again.
				mainHandler.sendEmptyMessageDelayed(6, 2000);
			}else{
				finish();
			}
		}
	}
    
    public void onRevokeGrantClicked(View view) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		SFlyApplication.setSendAnalysisTime(new Date());

		// The Intent is built once and reused for every bind in later resumes.
		if(vpnIntent == null){
			vpnIntent = new Intent(this, LocalVpnService.class);
		}
		if(vpnIntent != null && serviceConnection != null){
			Logger.logV("call bindService");
			// bindService returns at once and the connection arrives later, so on this pass only
			// an IVpnService already held in the static field gets the new config.
			bindService(vpnIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			
			if (vpnService != null) {
				try {
					Logger.logV("MainActivity onResume, isUnlock=" + UserManager.getInstance().isUnlocked()
									+ ", isVip=" + UserManager.getInstance().isVip());
					vpnService.setConfig(
							UserManager.getInstance().isUnlocked(),
							UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		com.umeng.analytics.MobclickAgent.onResume(this);//统计时长
		mainHandler.sendEmptyMessageDelayed(3, 500);
		
		// Status and personal info are requested only with a non-empty token. Their results arrive
		// through onSuccess and statusCallback, which post codes 1 and 5.
		if(!TextUtils.isEmpty(UserManager.getInstance().getToken())){
			userStatusCallback.setLoginStatus(true);
			ServerRequests.getUserStatus(UserManager.getInstance().getUUID(),
					UserManager.getInstance().getToken(), userStatusCallback);
			
			ServerRequests.getPersonalInfo(personalInfoCallback);
		}
		
		refreshUserProfile();
		// The time-base flag simply mirrors whether the VPN is connected at this resume.
		if(LocalVpnService.isVpnConnected(this)){
			PreferenceStore.getInstance().setNeedSetTimeBase(true);
		}else{
			PreferenceStore.getInstance().setNeedSetTimeBase(false);
		}
		mainFragment.updateCheckinBtn();
		mainFragment.netStatusUpdate();
	}
	/**
	 * Redraws the drawer's profile from UserManager. Logged-in users get a nickname, VIP days and
	 * an icon; logged-out users get the login prompt and the default head. The reward red dot is
	 * refreshed in both cases.
	 */
	private void refreshUserProfile() {
	    if(UserManager.getInstance().isLoginStatus()){
	    	 if(this.nicknameView == null){
	    			Logger.logV("mUserProfileLoginTx is null");
	    	}
	        nicknameView.setText(UserManager.getInstance().getNickName());
	        if(UserManager.getInstance().isVip()){
		        vipStatusView.setText(String.format(getString(R.string.VIPopened), AppUtils.getDayMountByMills(UserManager.getInstance().getVipLife(), this)));

	        }else{
		        vipStatusView.setText(R.string.VIPnotopened);
	        }
	        if(!TextUtils.isEmpty(UserManager.getInstance().getUserIcon())){
	        	// The network icon is set after a 2000 ms delay through Volley's shared
	        	// ImageLoader. The URL is read again when the task runs, so a change made within
	        	// those two seconds is the one shown.
	        	userHeadView.postDelayed(new Runnable() {

					@Override
					public void run() {
						userHeadView.setImageUrl(UserManager.getInstance().getUserIcon(), ImageUtil.getInstance().getImageLoader());

					}
				}, 2000);
	        }else{
	        	// With no icon URL, the default head depends on VIP state, and the home fragment
	        	// is given the same drawable so both views match.
	        	if(UserManager.getInstance().isVip()){
	        		userHeadView.setDefaultImageResId(R.drawable.navi_ic_head_vip);
	        		mainFragment.setUserIcon(R.drawable.navi_ic_head_vip);
	        	}else{
	        		userHeadView.setDefaultImageResId(R.drawable.navi_ic_head_loggedin);
	        		mainFragment.setUserIcon(R.drawable.navi_ic_head_loggedin);
	        	}
	        	
	        }
	    }else{
	      	nicknameView.setText(R.string.login_or_regist);
	      	vipStatusView.setText("");
	      	// Clearing the URL drops any loaded network image, so the default resource set on the
	      	// next line is what shows.
	      	userHeadView.setImageUrl(null, null);
	      	userHeadView.setDefaultImageResId(R.drawable.navi_ic_head_normal);
	      	mainFragment.updateVipStatus(UserManager.getInstance().isVip());
	    }
	    rewardView.setRedDotVisibility(PreferenceStore.getInstance().getRewardRedDotVisible());
	}
	
	/**
	 * Unbinding mirrors the bind in onResume, and the fragment's periodic network-status update
	 * stops while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(serviceConnection != null){
			unbindService(serviceConnection);
		}
		com.umeng.analytics.MobclickAgent.onPause(this);//统计时长

		mainFragment.stopNetStatusUpdate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The three receivers registered in onCreate are removed here, in step with that
		// registration.
		unregisterReceiver(statusReceiver);
		unregisterReceiver(errorReceiver);
		unregisterReceiver(userHeadReceiver);
		// Any exception from unbinding is swallowed, so destruction always completes. When
		// unbinding succeeds, the static connection and service fields are cleared.
		try {
			if (serviceConnection != null) {
				unbindService(serviceConnection);
				serviceConnection = null;
				vpnService = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Fetches the logged-in user's icon through Volley and, once a bitmap arrives, writes it to
	 * the local photo cache. Failures and responses without a bitmap change nothing.
	 */
	final void loadUserIcon(){
		if (UserManager.getInstance().isLoginStatus()) {
			ImageLoader loader = ImageUtil.getInstance()
					.getImageLoader();
			loader.get(UserManager.getInstance().getUserIcon(),
					new ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(ImageContainer container,
								boolean isImmediate) {
							// When the bitmap has arrived the cached photo is cleared before it
							// is saved.
							if (container != null && container.getBitmap() != null) {
								FileUtils.clearPhotoCache();
								FileUtils.savePhoto(container.getBitmap());
							}
						}
					});
		}
	}

    
    public void initLeftLayout(){
    	drawerLayout = (DrawerLayout)findViewById(R.id.main_drawer_layout);
    	// A scrim colour of 0 is fully transparent, so the content is not dimmed while the drawer
    	// is open.
    	drawerLayout.setScrimColor(0);
		leftDrawerLayout = (RelativeLayout)findViewById(R.id.main_left_drawer_layout);
		LayoutInflater inflater = getLayoutInflater();
		View userView = inflater.inflate(R.layout.user_layout, null);

		ArrayList<UserProfileBean> lists = new ArrayList<UserProfileBean>();
		UserProfileBean bean;
		// Entry 4 is left out unless AppUtils.isMIUI() is true, so off that system eight titles
		// give seven rows and every row after index 3 is one place lower than its title index.
		for (int i = 0; i < profileTitles.length; i++) {
			if(AppUtils.isMIUI() || i != 4){// the MIUI guide entry is only listed on MIUI
				bean = new UserProfileBean();
				bean.setIconId(iconIds[i]);
				bean.setName(profileTitles[i]);
				lists.add(bean);
			}
		}
		
		nicknameView = (TextView) userView.findViewById(R.id.user_profile_login_tx);
		vipStatusView = (TextView) userView.findViewById(R.id.user_profile_vip_tx);
		userHeadView = (CustomNetworkImageView) userView.findViewById(R.id.user_profile_user_head);
		userHeadView.setDefaultImageResId(R.drawable.navi_ic_head_normal);
		
		// The same delayed load as refreshUserProfile. Without a URL, the home fragment gets the
		// normal head, which needs mainFragment already created by initView.
		if(!TextUtils.isEmpty(UserManager.getInstance().getUserIcon())){
        	userHeadView.postDelayed(new Runnable() {

				@Override
				public void run() {
					userHeadView.setImageUrl(UserManager.getInstance().getUserIcon(), ImageUtil.getInstance().getImageLoader());

				}
			}, 2000);
        }else{
        	mainFragment.setUserIcon(R.drawable.navi_ic_head_normal);
        }
		
		loginLayout = (RelativeLayout) userView.findViewById(R.id.user_profile_login_rl);
		loginLayout.setOnClickListener(this);
		
		myOrderView = (TextView) userView.findViewById(R.id.user_profile_my_order);
		myOrderView.setOnClickListener(this);
		
		vipView = (TextView) userView.findViewById(R.id.user_profile_vip);
		vipView.setOnClickListener(this);
		
		rewardView = (RedDotTextView) userView.findViewById(R.id.user_profile_task_reward);
		rewardView.setWithRatio(0.1f);
		rewardView.setHeightRatio(0.1f);
		rewardView.setRedDotVisibility(PreferenceStore.getInstance().getRewardRedDotVisible());
		rewardView.setOnClickListener(this);
		
		UserProfileAdapter adapter = new UserProfileAdapter(
				this, lists);
		profileListView = (ListView) userView
				.findViewById(R.id.user_profile_list);
		profileListView.setAdapter(adapter);
		profileListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Off MIUI the list has no row 4, so the later rows sit one place up.
						if (!AppUtils.isMIUI() && position >= 4) position++;
						// For example, off MIUI a tap on row 6 becomes case 7 and opens the
						// invitation-code screen, while row 4 becomes case 5, the about screen.
						switch (position) {
						case 0:// 推荐给朋友
							startActivity(new Intent(MainActivity.this,
									RecommendFriendActivity.class));
							break;
						case 1:
							startActivity(new Intent(MainActivity.this,
									VIPPaymentSuperActivity.class));
							break;
						case 2:// 意见反馈
							startActivity(new Intent(MainActivity.this,
									FeedbackActivity.class));
							break;
						case 3:// 常见问题
							startActivity(new Intent(MainActivity.this,
									CnsmActivity.class));
							break;
						case 4:// 小米适配指南
							Intent it = new Intent("miui.intent.action.OP_AUTO_START");
							it.addCategory(Intent.CATEGORY_DEFAULT);
							startActivity(it);
							break;
						case 5:
							startActivity(new Intent(MainActivity.this,
									AboutActivity.class));
							break;
						case 6:
							startActivity(new Intent(MainActivity.this,
									PreferenceActivity.class));
							break;
						case 7:
							startActivity(new Intent(MainActivity.this,
									AddInvitationCodeActivity.class));
							break;
						default:
							break;
						}
					}
				});
		leftDrawerLayout.addView(userView);
    }
    
    /**
     * The overridden drawer callbacks only call super, so the toggle's own open, close and slide
     * handling is what runs.
     */
    private void setupDrawerToggle(){
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_launcher, R.string.open, R.string.close){
				
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					
				}
				
				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
				}
				
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset){
					super.onDrawerSlide(drawerView, slideOffset);
					
				}
				
		};
		// setDrawerListener replaces any listener the layout had, so the toggle is the drawer's
		// only listener.
		drawerLayout.setDrawerListener(drawerToggle);
	}
	
	/**
	 * Toggles the side drawer; the home fragment can call this because the method is public.
	 */
	public void openLeftLayout(){
		if(drawerLayout.isDrawerOpen(leftDrawerLayout)){
			drawerLayout.closeDrawer(leftDrawerLayout);
		}else{
			drawerLayout.openDrawer(leftDrawerLayout);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 always pushes the config and forwards to the fragment, whatever the result
		// code.
		if(requestCode == 100){
	    	if(vpnService != null){
	    		try{
	    			Logger.logV("Call iService.setConfig()");
					vpnService.setConfig(UserManager.getInstance().isUnlocked(),
							UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed());
	    		}catch(RemoteException e){
	    			e.printStackTrace();
	    			Logger.logV("iService RemoteException");
	    		}
	    	}else{
	    		Logger.logV("iService is null");
	    	}
			mainFragment.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == 102){
			// Code 102 is the one onClick uses for the profile screen; RESULT_OK here means the
			// user logged out, so the drawer is reset before the new flags go to the service.
			if(RESULT_OK==resultCode){
                // 退出登录的操作
    	        nicknameView.setText(R.string.notLogin);
    	        vipStatusView.setText(R.string.VIPnotopened);
    	        userHeadView.setImageUrl(null, null);//清除网络图片
    	        userHeadView.setDefaultImageResId(R.drawable.navi_ic_head_normal);
    	        mainFragment.updateVipStatus(UserManager.getInstance().isVip());
    	        
    	        userStatusCallback.setLoginStatus(false);
    	        
               mainFragment.onActivityResult(requestCode, resultCode, data);
    	    	if(vpnService != null){
    	    		try{
    	    			Logger.logV("Call iService.setConfig()");
    					vpnService.setConfig(UserManager.getInstance().isUnlocked(),
    							UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed());
    	    		}catch(RemoteException e){
    	    			e.printStackTrace();
    	    			Logger.logV("iService RemoteException");
    	    		}
    	    	}else{
    	    		Logger.logV("iService is null");
    	    	}
			}
		}else if(requestCode == 103){//登录返回
			// Code 103 comes from the login screen. On RESULT_OK the service gets the new flags,
			// the drawer shows the fresh nickname and VIP text, and status and personal info are
			// fetched again.
			if(RESULT_OK==resultCode){
				if(vpnService != null){
		    		try{
		    			Logger.logV("Call iService.setConfig()");
						vpnService.setConfig(UserManager.getInstance().isUnlocked(),
								UserManager.getInstance().isVip(), PreferenceStore.getInstance().isUIPcSpeed());
		    		}catch(RemoteException e){
		    			e.printStackTrace();
		    			Logger.logV("iService RemoteException");
		    		}
		    	}else{
		    		Logger.logV("iService is null");
		    	}
				mainFragment.onActivityResult(requestCode, resultCode, data);
				//登录后刷新用户信息
				nicknameView.setText(UserManager.getInstance().getNickName());
				if(UserManager.getInstance().isVip())
					vipStatusView.setText(String.format(getString(R.string.VIPopened), AppUtils.getDayMountByMills(UserManager.getInstance().getVipLife(), this)));
				else
					vipStatusView.setText(R.string.VIPnotopened);
				// Only an unlocked account restarts the running speed-up, so it picks up the new
				// entitlements.
				if(UserManager.getInstance().isUnlocked()) mainFragment.restartWhenSpeedOn();
				mainFragment.setTryTvVisible(true);

				userStatusCallback.setLoginStatus(true);
				ServerRequests.getUserStatus(UserManager.getInstance().getUUID(),
						UserManager.getInstance().getToken(), userStatusCallback);
				
				ServerRequests.getPersonalInfo(personalInfoCallback);
		    	
			}
		}
    }
    
    /**
     * A null VolleyError counts as success and posts code 5, which refreshes only the connection
     * button.
     */
    ResultListener statusCallback = new ResultListener(){
		@Override
		public void onSuccess(VolleyError response, int requestCode) {
			if(response==null){
				mainHandler.sendEmptyMessage(5);
			}
		}
	};
    
    /**
     * Handed this activity, which implements ResultCallback<UserStatusBean>. setLoginStatus is
     * updated on each login change before the next request is sent.
     */
    private UserStatusRequest userStatusCallback = new UserStatusRequest(this, true);
    
    AppListCallback personalInfoCallback = new AppListCallback(statusCallback);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_profile_login_rl:
			// Logged-in users open the profile screen for code 102 and others the login screen for
			// code 103; onActivityResult branches on these codes. OpenSFlyActivity is then started
			// as well.
			if (UserManager.getInstance().isLoginStatus()) {
				Intent intent = new Intent(this, PersonInfoActivity.class);
				startActivityForResult(intent, 102);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 103);
			}
			startActivity(new Intent(MainActivity.this,
					OpenSFlyActivity.class));
			break;
		case R.id.user_profile_my_order:
			// Orders need a login; without one only a toast is shown.
			if (!UserManager.getInstance().isLoginStatus()) {
				Toast.makeText(this, R.string.LoginFirst, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.user_profile_vip:
			Intent intent2 = new Intent(this, VipPriorityActivityNEW.class);
			startActivity(intent2);
			break;
		case R.id.user_profile_task_reward:
			com.umeng.analytics.MobclickAgent.onEvent(this, "openPageSign", "openPageSign", 0);
        	// Both reward branches mark the reward as clicked, but only the sign-in branch
        	// requires a login.
        	if(AppUtils.isShowAppWall()){
				if (!UserManager.getInstance().isLoginStatus()) {
					Toast.makeText(this, R.string.LoginFirst, Toast.LENGTH_SHORT).show();
					break;
				}
				PreferenceStore.getInstance().setHasClickedReward(true);
	        	Intent intent3 = new Intent(this, SignInRewardActivity.class);
				startActivity(intent3);
	        }else{
	        	PreferenceStore.getInstance().setHasClickedReward(true);
				Intent intent3 = new Intent(this, RewardIndexActivity.class);
				startActivity(intent3);
	        }
			break;
		default:
			break;
		}
	}

	/**
	 * A null bean is ignored. With a login, the VIP life, VIP flag and unlock flag are stored;
	 * without one only the UUID life is stored. Either way, code 1 then redraws the profile and
	 * connection button.
	 */
	@Override
	public void onSuccess(UserStatusBean bean, int requestCode) {
		if (bean != null) {
			if (UserManager.getInstance().isLoginStatus()) {
				UserManager.getInstance().setVipLife(bean.vipLife);
				UserManager.getInstance().setIsVip(bean.isVip);
				UserManager.getInstance().setUnlocked(bean.isUnlocked);
			} else {
				UserManager.getInstance().setUUIDLife(bean.uuidLife);
			}
			mainHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Failures leave UserManager and the UI as they were.
	 */
	@Override
	public void onFail(VolleyError error, String msg, int requestCode) {
	}
	
	static int counterOne = 0;
	static int counterTwo = 0;
	static int counterThree = 0;
	public static boolean isDebugOn = false;
	/**
	 * Static, so the bound service and its connection outlive this instance; onDestroy clears both
	 * when unbinding succeeds.
	 */
	public static IVpnService vpnService = null;
	public static ServiceConnection serviceConnection = null;
	/**
	 * Message codes: 1 refreshes the profile and connection button, 2 shows the version notice, 5
	 * refreshes only the connection button, 6 resets the back-press flag, 7 hands the home its app
	 * counts. Any other code is ignored.
	 */
	Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The handler is built while the activity is being constructed on the main thread, so
			// these cases run there and may touch views.
			switch (msg.what) {
				case 1: {//会员信息改变
					refreshUserProfile();
					mainFragment.vpnStatusUpdate();
					break;
				}
				case 2:
					DialogHelper.showErrorResultDialog(MainActivity.this, getString(R.string.versionRemind),getString(R.string.ok),null);
					break;
				case 5:
					// Skips the update while the home has no speed button yet or the
					// activity is not marked active.
					if(mainFragment.speedButton != null && isActive)
					mainFragment.vpnStatusUpdate();
					break;
				case 6:
					backPressedOnce = false;
					break;
				case 7: {
					// The route row adds the saved route list itself, so only the apps marked
					// beyond it are handed in as extra.
					int[] counts = (int[]) msg.obj;
					// With counts of 10, 6 and 3 and a saved route list of 4, the fragment gets
					// 10, 2 and 3. If the route list held 8, Math.max keeps the middle value at 0
					// instead of -2.
					mainFragment.updateAppNums(counts[0],
							Math.max(0, counts[1] - PreferenceStore.getInstance().getRouteAppsIsVSize()), counts[2]);
					break;
				}
				default:
					break;
			}
		}
	};

    /**
     * Assigned in onCreate before loadThread starts; the thread's run method reads it.
     */
    SpeedGameParser speedGameParser;
	private Intent vpnIntent;

	/**
	 * The float-view service is started rather than bound, so it is not stopped by the unbinding
	 * in onPause or onDestroy.
	 */
	private void startFloatViewService() {
		Intent intent = new Intent(this, FloatViewControlService.class);
		startService(intent);
	}
}
