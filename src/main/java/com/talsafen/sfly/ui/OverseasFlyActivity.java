/*
 * Lists games in an expandable list of up to two groups, routed and other, and lets the user open
 * a game, choose its route or go to the VIP purchase screen. Loading starts a LoadGamesTask thread
 * while a shared loading dialog shows. splitGames divides the games by the routed package names,
 * and refreshGroups then builds the groups and adapter from those lists, so the split has to come
 * first. Route changes come back as RoadEvent on the EventBus, which is registered in onCreate and
 * unregistered in onDestroy. selectedGame connects a route click to the event that later reports
 * the chosen road.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.event.AppInstance;
import com.talsafen.sfly.event.RoadEvent;
import com.talsafen.sfly.data.adapter.SpeedGameAdapter;
import com.talsafen.sfly.data.adapter.SpeedGameItemClickListener;
import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.NetworkUtils;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverseasFlyActivity extends BaseActivity implements View.OnClickListener, SpeedGameItemClickListener {

	private ExpandableListView listView;
	private SpeedGameAdapter adapter;
	private LinearLayout notCheckedLayout;
	private TextView reCheckedView;

	private List<String> groupTitles;
	private List<List<SpeedGameBean>> groupChildren;
	private List<SpeedGameBean> routeGames;
	private List<SpeedGameBean> otherGames;
	/**
	 * The game whose route screen was opened last; a type 2 RoadEvent writes the new road into it.
	 */
	private SpeedGameBean selectedGame;

	private EventBus eventBus;

	/**
	 * Static, so every instance shares it; initData creates it and onDestroy dismisses and clears
	 * it.
	 */
	static Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = AppInstance.getInstance().getEventBus();
		eventBus.register(this);
		com.umeng.analytics.MobclickAgent.onEvent(this, "open_page_oversea", "open_page_oversea", 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_overseas_fly;
	}

	@Override
	protected void initViews() {
		listView = (ExpandableListView) findViewById(R.id.mListView);
		notCheckedLayout = (LinearLayout) findViewById(R.id.not_checked);
		reCheckedView = (TextView) findViewById(R.id.re_checked);
		reCheckedView.setOnClickListener(this);
	}

	@Override
	public String showTitleName() {
		return getResources().getString(R.string.overseas_fly_title);
	}

	@Override
	public String showRightTitleName() {
		return getResources().getString(R.string.overseas_fly_subtitle);
	}

	@Override
	public void OnRightTitleClick() {
		Intent intent = new Intent(OverseasFlyActivity.this, WishDialogActivity.class);
		startActivity(intent);
	}

	@Override
	protected void initData(Bundle bundle) {
		// Only a toast; loading goes on even when the VPN is not connected.
		if(!VpnManager.isVpnConnected()) {
			Toast.makeText(this, R.string.not_open_sfly_vpen, Toast.LENGTH_SHORT).show();
		}
		loadingDialog = DialogHelper.getInstance().genDialog(this, getString(R.string.please_wait));
		loadGames();
	}

	private void loadGames() {
		// Offline, the retry layout replaces the list, but the dialog and the loading thread still
		// start.
		if (!NetworkUtils.isNetworkConnected()) {
			notCheckedLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			notCheckedLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		loadingDialog.show();
		new Thread(new LoadGamesTask(this)).start();
	}

	/**
	 * Built with this activity when the instance is created; onDestroy removes all its pending
	 * callbacks and messages.
	 */
	Handler handler = new FlyHandler(this);

	/**
	 * If either list is null this returns at once and leaves routeGames and otherGames unchanged,
	 * which means they are still null before the first full split. A game goes to routeGames when
	 * its package name is in routeApps. Duplicates are dropped by contains, which uses
	 * SpeedGameBean.equals. Example: routeApps ["a"] and games a, b, a give routeGames [a] and
	 * otherGames [b].
	 */
	void splitGames(List<String> routeApps, List<SpeedGameBean> gameBeanList) {
		if (gameBeanList == null || routeApps == null) return;
		// The lists are cleared rather than appended to, so repeated loads do not pile up entries.
		if (routeGames != null) {
			routeGames.clear();
		} else {
			routeGames = new ArrayList<SpeedGameBean>();
		}
		if (otherGames != null) {
			otherGames.clear();
		} else {
			otherGames = new ArrayList<SpeedGameBean>();
		}
		int gameNum = gameBeanList.size();
		for (int i = 0; i < gameNum; i++) {
			SpeedGameBean mBean = gameBeanList.get(i);
			if (routeApps.contains(mBean.getPackageName())) {
				if (!routeGames.contains(mBean)) {
					routeGames.add(mBean);
				}
			} else {
				if (!otherGames.contains(mBean)) {
					otherGames.add(mBean);
				}
			}
		}
	}

	/**
	 * Group 0 always holds routeGames, and group 1 holds otherGames only when that list is
	 * non-empty. The first title is filled with the routed count and worded by VIP status. Each
	 * call builds a new adapter.
	 */
	final void refreshGroups() {
		if (groupTitles == null) {
			groupTitles = new ArrayList<String>();
		} else {
			groupTitles.clear();
		}
		if (groupChildren == null) {
			groupChildren = new ArrayList<List<SpeedGameBean>>();
		} else {
			groupChildren.clear();
		}

		// With no other games there is one group. The first title is formatted with the
		// routed-game count.
		if (otherGames == null || otherGames.size() <= 0) {
			groupChildren.add(routeGames);
			if (UserManager.getInstance().isVip()) {
				groupTitles.add(getResources().getString(R.string.group_title1_vip, routeGames.size()));
			} else {
				groupTitles.add(getResources().getString(R.string.group_title1_novip, routeGames.size()));
			}
		} else {
			groupChildren.add(routeGames);
			groupChildren.add(otherGames);
			if (UserManager.getInstance().isVip()) {
				String title = String.format(getResources().getString(R.string.group_title1_vip), routeGames.size());
				groupTitles.add(title);
				groupTitles.add(getResources().getString(R.string.group_title2_vip));
			} else {
				String title = String.format(getResources().getString(R.string.group_title1_novip), routeGames.size());
				groupTitles.add(title);
				groupTitles.add(getResources().getString(R.string.group_title2_novip));
			}
		}
		adapter = new SpeedGameAdapter(this, groupTitles, groupChildren);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new GroupClickListener(this));

		// Every group is expanded so that all games show without a tap.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

		// Makes this activity receive open, route and speed clicks; onDestroy unregisters it.
		adapter.registerOnSpeedGameItemClickListener(this);
	}

	@Override
	public void onOpenClick(SpeedGameBean item, int position) {
		AppUtils.openOtherAppByPkg(item.getPackageName());
	}

	@Override
	public void onRouteClick(SpeedGameBean item, int position) {
		// Kept so that the RoadEvent sent after the route screen updates this game.
		selectedGame = item;
		Intent intent = new Intent(this, AppRoadSetActivity.class);
		intent.putExtra("key_app_name", item.getAppName());
		intent.putExtra("key_app_road", item.roadName);
		intent.putExtra("key_item_index", position);
		startActivity(intent);
	}

	@Override
	public void onSpeedClick(SpeedGameBean item, int position) {
		Intent intent = new Intent(OverseasFlyActivity.this, BuyVipActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_checked:
			loadGames();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * Runs on the main thread. Type 1 only redraws the list. Type 2 carries the road in value; it
	 * is saved under the game's package name, sent to the VPN as route JSON and then redrawn. An
	 * empty road or no selected game ignores the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onClickResult(RoadEvent event) {
		if (event.type == 1) {
			adapter.notifyDataSetChanged();
		} else if (event.type == 2) {
			String road = event.value;
			if (!TextUtils.isEmpty(road) && selectedGame != null) {
				selectedGame.roadName = road;
				PreferenceStore.getInstance().setAppRoadName(selectedGame.getPackageName(), road);
				//刷新vpn路由列表信息
				VpnManager.setRouteApps(buildRouteJson(selectedGame.getPackageName(), road));
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds a JSON object whose key_route_apps array holds one object with key_pkg_name and
	 * key_road_name. For example, "com.x" with "r1" gives one entry pairing those two values. If
	 * either argument is empty the result is "".
	 */
	private String buildRouteJson(String pkgName, String road){
		String vpnStr = "";
		if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(road)) {
			JSONObject vpnObj = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			try {
				JSONObject object = new JSONObject();
				object.put("key_pkg_name", pkgName);
				object.put("key_road_name", road);
				jsonArray.put(object);
				vpnObj.put("key_route_apps", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			vpnStr = vpnObj.toString();
		}
		return vpnStr;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static dialog is dropped so a destroyed screen is not kept.
		loadingDialog.dismiss();
		loadingDialog = null;
		// Pending messages are dropped so the handler does not act on a destroyed screen.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (adapter != null) {
			adapter.unRegisterSpeedGameItemClickListener();
			adapter = null;
		}
		// The lists are cleared and released together with the adapter that displayed them.
		if (groupChildren != null) {
			groupChildren.clear();
			groupChildren = null;
		}

		if (routeGames != null) {
			routeGames.clear();
			routeGames = null;
		}
		if (otherGames != null) {
			otherGames.clear();
			otherGames = null;
		}
		if (eventBus != null) {
			eventBus.unregister(this);
		}
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
	}

	@Override
	protected boolean listensForBroadcasts() {
		return false;
	}

}
