/*
 * Lets the user choose between automatic routing and a per-app route list, and saves the per-app
 * roads for the VPN service. onCreate loads the app list, sorts it and posts message 1 to the
 * handler. A result with request 101 stores one app's road and posts message 2. onResume binds to
 * LocalVpnService and onPause unbinds, so iService is only usable while the screen is in front.
 * The mode flag is the negation of VpnManager's auto-route setting. It is read negated and written
 * back negated on confirm and on every pause.
 */
package com.talsafen.sfly.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.analysis.AnalysisManager;
import com.talsafen.sfly.data.adapter.RoadAppAdapter;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRoadSetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout selfRoadLayout, autoRoadLayout;
	private ImageView selfRoadSelect, autoRoadSelect;
	private TextView selfRoadTips;
	ListView selfRoadList;
	RoadAppAdapter adapter;
	Handler handler;
	List<SelfRoadAppBean> roadAppList;
	private Context context;
	private Intent vpnIntent;
	private String defaultRoad = "";

	/**
	 * Static, so all instances of this screen share it. onPause sets it back to null after
	 * unbinding, and the confirm handler then only logs instead of calling the service.
	 */
	static IVpnService iService = null;

	/**
	 * True means the per-app list is chosen. VpnManager stores the opposite, so every read and
	 * write goes through a negation.
	 */
	private boolean autoRoute;

	/**
	 * Created in each onCreate and held statically. onResume binds with it and onPause unbinds
	 * with it, so those calls must stay paired.
	 */
	private static ServiceConnection m_serviceConnection;

	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new RoadHandler(this);
		context = this;
		roadAppList = SFlyApplication.getInstance().getRoadAppList();
		if (roadAppList != null && roadAppList.size() > 0) {
			// The list is sorted before message 1 is posted, so whatever that message triggers
			// sees it in name order.
			Collections.sort(roadAppList, AppComparators.APP_NAME_ORDER);
			handler.sendEmptyMessage(1);
		}
		// Apps whose road equals this string are left out of the saved route JSON.
		defaultRoad = getString(R.string.netroad_set_road);
		m_serviceConnection = new VpnServiceConnection(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (vpnIntent == null) {
			vpnIntent = new Intent(this, LocalVpnService.class);
		}

		// Binding is repeated on every resume because onPause always unbinds.
		if (vpnIntent != null && m_serviceConnection != null)
			this.bindService(vpnIntent, m_serviceConnection, BIND_AUTO_CREATE);

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_netroad_set;
	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.netroad_set_title);
	}
	
	@Override
	public String showRightTitleName(){
		return getResources().getString(R.string.confirm);
	}
	
	@Override
	public void OnRightTitleClick() {
		// The list lock is held while serialising, so code that also synchronises on this list
		// cannot change entries during the build.
		if(roadAppList != null){
			synchronized (roadAppList) {
				String routeAppsJson=buildRouteAppsJson(roadAppList);
				VpnManager.setRouteApps(routeAppsJson);
			}
			
			// The settings are already saved through VpnManager; the service call only tells a
			// bound service to reload them.
			if(iService!=null){
				try {
					iService.updateRouteApps();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else
				Logger.logV("iService is null when call iService.updateRouteApps()");
		}
		// The mode is saved even when roadAppList is null.
		VpnManager.setAutoRoute(!autoRoute);

		if (!VpnManager.isVpnConnected()) {
			Toast.makeText(this, R.string.not_open_sfly_vpen, Toast.LENGTH_SHORT)
					.show();
		}
		finish();
	}

	@Override
	protected void initViews() {
		autoRoadLayout = (RelativeLayout) findViewById(R.id.auto_road_layout);
		selfRoadLayout = (RelativeLayout) findViewById(R.id.self_road_layout);
		autoRoadLayout.setOnClickListener(this);
		selfRoadLayout.setOnClickListener(this);

		autoRoadSelect = (ImageView) findViewById(R.id.auto_road_select);
		selfRoadSelect = (ImageView) findViewById(R.id.self_road_select);
		selfRoadTips = (TextView) findViewById(R.id.self_road_tips);
		selfRoadList = (ListView) findViewById(R.id.self_road_list);

		selfRoadList.setOnItemClickListener(new RoadItemClickListener(this));
	}

	/**
	 * Builds {"key_route_apps":[{"key_pkg_name":…,"key_road_name":…}]}, skipping apps on
	 * defaultRoad. A null or empty list, or a JSON failure, yields an empty string. Example: three
	 * apps, one of them on defaultRoad, give an array of two entries.
	 */
	private String buildRouteAppsJson(List<SelfRoadAppBean> roadAppList2) {
		String jsonStr = "";
		if (roadAppList2 == null)
			return jsonStr;

		int size = roadAppList2.size();
		if (size > 0) {
			JSONObject roadJsons = new JSONObject();
			try {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; i++) {
					String pkgName = roadAppList2.get(i).packageName;
					String roadName = roadAppList2.get(i).road;
					// equals is called on defaultRoad, so a null road raises no error and simply
					// counts as non-default.
					if (!defaultRoad.equals(roadName)) {
						JSONObject roadApp = new JSONObject();
						roadApp.put("key_pkg_name", pkgName);
						roadApp.put("key_road_name", roadName);
						jsonArray.put(roadApp);
					}
				}
				roadJsons.put("key_route_apps", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
			jsonStr = roadJsons.toString();
		}
		return jsonStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (101 == requestCode) {
			if (Activity.RESULT_OK == resultCode && data != null) {
				String selectedRoad = data.getStringExtra("key_app_road");
				// A missing extra gives -1, which fails the bounds check below, so nothing
				// changes.
				int clickedIndex = data.getIntExtra("key_item_index", -1);
				if (roadAppList != null && clickedIndex >= 0
						&& clickedIndex < roadAppList.size()) {
					roadAppList.get(clickedIndex).road = selectedRoad;
					adapter.notifyDataSetChanged();

					// A single change is saved at once here: the full route JSON, the per-package
					// road in PreferenceStore and an analytics event. The bound service is not
					// notified.
					String routeAppsJsonStr = buildRouteAppsJson(roadAppList);
					VpnManager.setRouteApps(routeAppsJsonStr);
					PreferenceStore.getInstance().setAppRoadName(roadAppList.get(clickedIndex).packageName, selectedRoad);
					handler.sendEmptyMessage(2);
					AnalysisManager.getInstance().setRouteApp(roadAppList.get(clickedIndex).packageName, selectedRoad);
				}
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		autoRoute = !VpnManager.isAutoRoute();
		updateRoadSelection(autoRoute);
		if (!VpnManager.isVpnConnected()) {
			Toast.makeText(this, R.string.not_open_sfly_vpen, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * True highlights the per-app option and enables its list. False highlights automatic routing
	 * and disables the list at half opacity.
	 */
	private void updateRoadSelection(boolean auto_road) {
		if (auto_road) {
			autoRoadSelect.setImageResource(R.drawable.ic_select_normal);
			selfRoadSelect.setImageResource(R.drawable.ic_select_pressed);
			selfRoadList.setAlpha(1.0f);
			selfRoadList.setEnabled(true);
		} else {
			autoRoadSelect.setImageResource(R.drawable.ic_select_pressed);
			selfRoadSelect.setImageResource(R.drawable.ic_select_normal);
			selfRoadList.setAlpha(0.5f);
			selfRoadList.setEnabled(false);
		}
	}

	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {

	}

	/**
	 * Prompts for VIP when the per-app option is chosen without login or VIP status. Cancel only
	 * dismisses the dialog; goVip passes the dialog to GoVipClickListener.
	 */
	public void createDialog() {

		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_go_vip, null);
		dialog.setContentView(contentView);

		TextView tv = (TextView) contentView.findViewById(R.id.dialog_commons_1);
		tv.setText(R.string.dialog_commons_3);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView goVip = (TextView) contentView.findViewById(R.id.goVip);
		goVip.setOnClickListener(new GoVipClickListener(this,dialog));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auto_road_layout:
			autoRoute = false;
			break;
		case R.id.self_road_layout:
			// Per-app routing needs a logged-in VIP user. Otherwise the dialog shows and the
			// return skips updateRoadSelection, so the current choice stays.
			if (UserManager.getInstance().isLoginStatus()) {
				if (!UserManager.getInstance().isVip()) {
					createDialog();
					return;
				}
				autoRoute = true;
			} else {
				createDialog();
				return;
			}
			break;
		}

		updateRoadSelection(autoRoute);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Because the mode is saved on every pause, leaving by back also keeps the selection,
		// while route changes are saved only by confirm or a per-item result.
		VpnManager.setAutoRoute(!autoRoute);

		if (m_serviceConnection != null) {
			this.unbindService(m_serviceConnection);
			Logger.logV("call unbindService()");
			iService=null;
		}

		if (handler != null)
			handler.removeMessages(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logV("onDestroy");
	}
}
