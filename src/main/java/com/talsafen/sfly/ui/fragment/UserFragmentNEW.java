/*
 * Settings page of the user tab, made of rows that open other screens and two switches backed by
 * PreferenceStore. Every click goes through onClick by view id. A switch flips its preference,
 * refreshSwitches redraws both images from the stored values, and the change is passed on either
 * by starting FloatViewControlService or by sending a broadcast. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroyView, and each UserUpdateEvent is forwarded
 * to the handler as message 1.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.data.bean.UserStatusBean;
import com.talsafen.sfly.event.UserUpdateEvent;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.net.ResultCallback;
import com.talsafen.sfly.ui.AboutActivity;
import com.talsafen.sfly.ui.FeedbackActivity;
import com.talsafen.sfly.ui.FloatViewControlService;
import com.talsafen.sfly.ui.MyProtectActivity;
import com.talsafen.sfly.ui.SettingsActivity;
import com.talsafen.sfly.ui.VipPriorityActivityNEW;
import com.talsafen.sfly.ui.WebLoadActivity;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.ShareUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragmentNEW extends BaseFragment implements ResultCallback<UserStatusBean>,View.OnClickListener{

	private View rootView;
	private LinearLayout shareLayout;
	private LinearLayout evaluateLayout;
	private LinearLayout problemLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout aboutLayout;
	private LinearLayout protectLayout;
	private ImageView floatSwitchImage;
	private ImageView notifySwitchImage;
	private Activity activity;
	private final int fragmentType = 1;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void fragmentGo() {
		super.fragmentGo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		// Inflated with a null parent, so the layout parameters of the XML root are not applied at
		// inflation.
		rootView = inflater.inflate(R.layout.fragment_user_new, null);
		activity = getActivity();
		initViews();
		return rootView;
	}

	// 初始化控件
	private void initViews() {
		shareLayout = (LinearLayout) rootView.findViewById(R.id.my_share);
		evaluateLayout = (LinearLayout) rootView.findViewById(R.id.evaluate);
		problemLayout = (LinearLayout) rootView.findViewById(R.id.my_problem);
		feedbackLayout = (LinearLayout) rootView.findViewById(R.id.my_feedback);
		aboutLayout = (LinearLayout) rootView.findViewById(R.id.about_us);
		protectLayout = (LinearLayout) rootView.findViewById(R.id.my_protect);
		floatSwitchImage = (ImageView) rootView.findViewById(R.id.settings_float_switch_image);
		notifySwitchImage = (ImageView) rootView.findViewById(R.id.settings_download_notify);

		// The protect row is visible only when AppUtils reports a MIUI or Huawei system.
		if(AppUtils.isMIUI())protectLayout.setVisibility(View.VISIBLE);
		else if(AppUtils.isHUAWEI())protectLayout.setVisibility(View.VISIBLE);
		else protectLayout.setVisibility(View.GONE);
		shareLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		problemLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		protectLayout.setOnClickListener(this);
		floatSwitchImage.setOnClickListener(this);
		notifySwitchImage.setOnClickListener(this);
		// Sets both switch images from the stored preferences when the view is built.
		refreshSwitches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.settings_float_switch_image:
				// Flips the stored float setting and redraws the switches, then starts the float
				// service on every toggle, whether the float view was turned on or off.
				if(PreferenceStore.getInstance().isShowFloat()){
					PreferenceStore.getInstance().setShowFloat(false);
				}else{
					PreferenceStore.getInstance().setShowFloat(true);
				}
				refreshSwitches();
				activity.startService(new Intent(activity, FloatViewControlService.class));
				break;
			case R.id.settings_download_notify:
				// The broadcast carries the value read back after the flip, so it matches what was
				// stored.
				if(PreferenceStore.getInstance().isDownLoadNotification()){
					PreferenceStore.getInstance().setDownLoadNotification(false);
				}else{
					PreferenceStore.getInstance().setDownLoadNotification(true);
				}
				sendNotificationBroadcast(PreferenceStore.getInstance().isDownLoadNotification());
				refreshSwitches();
				break;
			case R.id.buy_vip:
				// An analytics event is recorded before the VIP screen opens.
				com.umeng.analytics.MobclickAgent.onEvent(activity, "user_vip_priority", "user_vip_priority", 0);
				startActivity(new Intent(activity, VipPriorityActivityNEW.class));
				break;
			case R.id.my_share:
				com.umeng.analytics.MobclickAgent.onEvent(activity, "user_share", "user_share", 0);
				ShareUtils.showSFlyShare();
				break;
			case R.id.evaluate:
				// Opens the store page for this app's own package; when no activity can handle the
				// market URI, a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (AppUtils.isIntentAvailable(activity, intent)) {
					startActivity(intent);
				} else {
					Toast.makeText(activity, R.string.gradetomarket,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.my_protect:
				startActivity(new Intent(activity, MyProtectActivity.class));
				break;
			case R.id.my_problem:
				com.umeng.analytics.MobclickAgent.onEvent(activity, "openPageBlog", "openPageBlog", 0);
				// The web screen gets its title and its address through the two extras.
				intent = new Intent(activity, WebLoadActivity.class);
				intent.putExtra("key_web_load_title", getString(R.string.qa_title));
				intent.putExtra("key_web_load_url", "http://203.0.113.1/blog/");
				startActivity(intent);
				break;
			case R.id.my_feedback:
				intent = new Intent(activity, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.about_us:
				intent = new Intent(activity, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.setting:
				intent = new Intent(activity, SettingsActivity.class);
				startActivity(intent);
				break;
		default: break;
		}
	}
	/**
	 * Each switch shows the open image when its preference is true and the close image otherwise.
	 */
	private void refreshSwitches(){
		if(PreferenceStore.getInstance().isShowFloat()){
			floatSwitchImage.setImageResource(R.drawable.setting_ic_open);
		}else{
			floatSwitchImage.setImageResource(R.drawable.setting_ic_close);
		}
		if(PreferenceStore.getInstance().isDownLoadNotification()){
			notifySwitchImage.setImageResource(R.drawable.setting_ic_open);
		}else{
			notifySwitchImage.setImageResource(R.drawable.setting_ic_close);
		}
	}

	@Override
	public void onSuccess(UserStatusBean t, int type) {
	}

	@Override
	public void onFail(VolleyError error, String message, int type) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the register in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(UserUpdateEvent event) {
		// The event is handed to the handler as message 1.
		handler.sendEmptyMessage(1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				break;
			}
		}
	};
	private void sendNotificationBroadcast(boolean isPushDownloadNotification){
		// The flag is stored as a Serializable under LocalVpnService.UP_DOWNLOAD_NOTIFICATION and
		// sent with the downloadnotification action; getActivity() is used, so this has to run
		// while the fragment is attached.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(LocalVpnService.UP_DOWNLOAD_NOTIFICATION,isPushDownloadNotification);
		intent.setAction("com.sfly.upstatus.downloadnotification");
		intent.putExtras(bundle);
		getActivity().sendBroadcast(intent);
	}
}
