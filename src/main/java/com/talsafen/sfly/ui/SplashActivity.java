/*
 * Runs the splash screen. onCreate posts an InitTask, records the float setting as an analytics
 * event, starts BootService and asks for the user status. initData asks again for user status,
 * config version and speed games. Status responses reach onSuccess and onFail, which store the VIP
 * or UUID data and trigger navigation through SplashHandler's MSG_NAVIGATE. navigateToMain only
 * starts MainActivityNEW once readyToNavigate is true, and onPause and onResume both set that
 * flag.
 */
package com.talsafen.sfly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.talsafen.sfly.analysis.BootService;
import com.talsafen.sfly.net.AppListCallback;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.callback.SpeedGamesRequest;
import com.talsafen.sfly.callback.TimerRequest;
import com.talsafen.sfly.net.UserStatusRequest;
import com.talsafen.sfly.data.bean.UserStatusBean;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserHandler;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.speed.R;

public class SplashActivity extends BaseActivity implements ResultCallback<UserStatusBean> {
	/**
	 * Message codes handled by SplashHandler. onSuccess and onFail use MSG_NAVIGATE to trigger
	 * navigation, and onFail sends MSG_NETWORK_ERROR when a failure has no message.
	 */
	static final int MSG_NAVIGATE = 1;
	static final int MSG_NETWORK_ERROR = 2;

	private LinearLayout mainLayout;
	RelativeLayout openAdLayout;

	ViewGroup contentView;

	boolean delayDone = false;

	boolean statusLoaded = false;
	private int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handler is a field and already exists here. post only queues InitTask, so it runs after
		// onCreate returns, once the looper gets to it.
		postInitTask();
		super.onCreate(savedInstanceState);
		Logger.logV("Splash onCreate = " + UserManager.getInstance().getUUID());
		logSettingsEvent();
		startService(new Intent(this, BootService.class));
		PreferenceStore.getInstance().setNotifyOpen(0);

		// With a non-empty token the status is requested here and again in initData, and both
		// replies go to userStatusCallback.
		if (!TextUtils.isEmpty(UserManager.getInstance().getToken()))
			new UserHandler().getUserStatus(null, UserManager.getInstance().getUUID(), UserManager.getInstance().getToken(), userStatusCallback);

	}

	/**
	 * log settings event
	 */
	private void logSettingsEvent() {
		if (PreferenceStore.getInstance().isShowFloat()) {
			com.umeng.analytics.MobclickAgent.onEvent(this, "settings_float_on","settings_float_on",0);
		} else{
			com.umeng.analytics.MobclickAgent.onEvent(this, "settings_float_off","settings_float_off",0);
		}
	}


	/**
	 * Login status is read once, when the activity is constructed, not when the request is sent.
	 */
	private UserStatusRequest userStatusCallback = new UserStatusRequest(this, UserManager.getInstance().isLoginStatus());


	/**
	 * post init task
	 */
	private void postInitTask(){
		handler.post(new InitTask(this));
	}

	final boolean isFirstUse(){
		// When the key is missing, as on first launch, this returns true.
		return getSharedPreferences("SplashPrefs", Context.MODE_PRIVATE).getBoolean("isFirstUse", true);
	}


	@Override
	public boolean isShowTitleView(){
		return false;
	}

	int counter = 0;
    @Override
    protected int getLayoutId() {
		return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
		mainLayout = (LinearLayout)findViewById(R.id.main_layout);
		openAdLayout = (RelativeLayout)findViewById(R.id.open_ad);
    }

	final void startBackgroundTask(){
    	new BackgroundThread(this).start();
    }

    private UserStatusRequest versionCallback = new UserStatusRequest(new VersionCallback(this), true);

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

	@Override
	protected void initData(Bundle savedInstanceState) {
		Logger.logV("send getUserStatus");
		if (UserManager.getInstance().isLoginStatus()) {
			new UserHandler().getUserStatus(null, UserManager.getInstance().getUUID(), UserManager.getInstance().getToken(), userStatusCallback);
		}else {
			new UserHandler().getUserStatusUUID(null, UserManager.getInstance().getUUID(), userStatusCallback);
		}

		ServerRequests.getConfigVersion(configRequest);

        ServerRequests.getSpeedGames(speedGamesRequest);
	}



	/**
	 * Two-phase. The first call only sets readyToNavigate, and a later call opens the main screen
	 * and finishes the splash. onPause and onResume also set the flag, so after a resume the first
	 * call already navigates.
	 */
	final void navigateToMain(){
		if(readyToNavigate){
			Intent intent = new Intent(
					SplashActivity.this,
					MainActivityNEW.class
			);
			startActivity(intent);
			finish();
		} else {
			readyToNavigate = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		readyToNavigate = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		readyToNavigate = true;
	}

	Handler handler = new SplashHandler(this);

	public boolean readyToNavigate = false;

	ResultListener configListener = new ConfigListener(this);
	AppListCallback configRequest = new AppListCallback(configListener);
	String countryCode = "CN";
	String[] regionNames = {"中国", "香港", "台湾", "澳门"};

	ResultListener secondaryListener = new SecondaryListener(this);
	AppListCallback secondaryRequest = new AppListCallback(secondaryListener);

	boolean delayFlag = false;

	@Override
	public void onSuccess(UserStatusBean result, int resultCode) {
		// Logged-in users get their VIP, VIP life and unlock fields copied. Guests get only the
		// UUID life. A null result skips both.
		if (result!=null){
			if (UserManager.getInstance().isLoginStatus()) {
				UserManager.getInstance().setIsVip(result.isVip);
				UserManager.getInstance().setVipLife(result.vipLife);
				UserManager.getInstance().setUnlocked(result.isUnlocked);
			}else {
				UserManager.getInstance().setUUIDLife(result.uuidLife);
			}
		}
		// CODE_USER_STATUS marks the status response. The success and failure paths both clear any queued
		// navigate message before sending an immediate one, so only one navigation message is
		// pending.
		if (UserStatusRequest.CODE_USER_STATUS == resultCode) {
			statusLoaded = true;
			if (!delayDone) {
				handler.removeMessages(MSG_NAVIGATE);
				handler.sendEmptyMessage(MSG_NAVIGATE);
			}
			Logger.logV("getUserStatus done");

			// Sticky, so receivers registered after this moment still get the status-success
			// action.
			Intent intent = new Intent("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
			sendStickyBroadcast(intent);

		}
	}

	@Override
	public void onFail(VolleyError error, String resultMsg, int resultCode) {
		// An empty message counts as a network error. The message "102" clears the stored login
		// state.
		if (TextUtils.isEmpty(resultMsg)) {
			Message msg = handler.obtainMessage(MSG_NETWORK_ERROR);
			handler.sendMessage(msg);
		} else {
			if ("102".equals(resultMsg)) {
				//clear user status
				Logger.logV("ret is 102, clear login status");
				UserManager.getInstance().clearLoginStatus();
			}
		}

		// A failed status request still counts as loaded and triggers navigation in the same way
		// as success.
		if (UserStatusRequest.CODE_USER_STATUS == resultCode) {
			statusLoaded = true;
			Logger.logV("getUserStatus done , ret=" + resultMsg);
			if (!delayDone) {
				handler.removeMessages(MSG_NAVIGATE);
				handler.sendEmptyMessage(MSG_NAVIGATE);
			}

			if ("102".equals(resultMsg)) {
				//clear user status
				UserManager.getInstance().clearLoginStatus();
				Logger.logV("ret is 102, clear login status");
			}
		}
	}

	ResultListener speedGamesListener = new SpeedGamesListener(this);
	/**
	 * 游戏
	 */
	AppListCallback speedGamesRequest = new AppListCallback(speedGamesListener);
	/**
	 * Each request object holds a listener or callback that keeps a reference to this activity.
	 */
	SpeedGamesRequest gameCallback = new SpeedGamesRequest(new SpeedGamesCallback(this));

	private TimerRequest timerRequest = new TimerRequest(new TimeoutCallback(this));

}
