/*
 * Keeps the list of apps routed by the VPN service, each with a road name, and lets the user add,
 * remove and relaunch them. initViews builds the adapter over routeApps, creates the dialogs and
 * the service connection, then starts RouteAppsLoader on a worker thread; refreshRouteApps
 * rebuilds routeApps from the application's road app list and the stored route set. Route changes
 * come from an AppRoadEvent or from a result for request 101; both hand the routes to VpnManager
 * as JSON and send message 2 so the bound service reloads them. The service is bound in onResume
 * and unbound in onPause.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.analysis.AnalysisManager;
import com.talsafen.sfly.data.adapter.RoadAppAdapter;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.event.AppRoadEvent;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.AppComparators;
import com.talsafen.sfly.ui.GlobalNetworkAddAppActivity;
import com.talsafen.sfly.ui.VipPriorityActivityNEW;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.MyScrollView;
import com.talsafen.sfly.widget.ScrollCallback;
import com.talsafen.speed.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络加速-插入式
 *
 */
public class NetworkInsertInterconnectionFragment extends Fragment implements ScrollCallback,View.OnClickListener{

	/**
	 * Taken from getActivity() on every onCreateView call, and used for the service binding, the
	 * dialogs and the intents.
	 */
	Activity activity;
	private View rootView;
	private MyScrollView scrollView;
	private ImageView emptyImage;
	private ListView listView;
	/**
	 * Static, so these dialogs and the binder are shared by every instance of the fragment; each
	 * initViews call replaces the two dialogs.
	 */
	static Dialog waitDialog;
    static ProgressDialog progressDialog;
	private static ServiceConnection serviceConnection;
	/**
	 * Set in onServiceConnected and cleared in onPause, so message 2 skips the service call while
	 * the fragment is unbound.
	 */
	static IVpnService serviceBinder = null;
	private Intent serviceIntent;
	private List<SpeedGameBean> speedGameList;
	private List<SelfRoadAppBean> roadAppList;
	RoadAppAdapter adapter;
	/**
	 * The adapter holds this same list, so it is only changed in place (clear, add, remove, sort)
	 * and the adapter is notified afterwards.
	 */
	List<SelfRoadAppBean> routeApps = new ArrayList<>();
	private LinearLayout headerLayout;
	private LinearLayout addAppLayout;
	private TextView titleText;

	/**
	 * Filled in initViews with the placeholder road text; buildRouteJson leaves out every app
	 * whose road still equals it.
	 */
	private String defaultRoad = "";

	/**
	 * Display height in pixels minus the header's measured height, recomputed on each resume.
	 */
	private int screenHeight = 0;
     /**
      * Message 0 refreshes the empty image and the list, 2 tells the service the routes changed. MSG_ITEM_START carries in arg1 an index
      * into routeApps, so that index must still be valid when the message is handled.
      */
     Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what){
            case 0:
                updateEmptyView();
                adapter.notifyDataSetChanged();
                break;
            case 2:
                if (serviceBinder != null) {
                    try {
                        serviceBinder.updateRouteApps();
                    } catch (RemoteException e) {
                        Logger.logV("updateRouteApps failed: " + e);
                    }
                }
                break;
            case RoadAppAdapter.MSG_ITEM_START:
            	if (LocalVpnService.getInstance() != null) {
            		// Clears the flag on the running service, if there is one, before that app's
            		// connections are cleared and the app is relaunched.
            		LocalVpnService.getInstance().isVpnRestart = false;
            	}
            	startClearApp(routeApps.get(msg.arg1).packageName);
            	break;
    		}
    	}
    };

	private void startClearApp(final String pkg){
		// The dialog is shown here on the handler's thread and is cancelled from the worker thread
		// below once the launch attempt is over.
		progressDialog.setMessage(getString(R.string.clear_the_app));
		progressDialog.show();
		new Thread(new Runnable() {

            @Override
            public void run() {
				// Clears the package's connections in the running service, starts the app's launch
				// intent, then waits 300 ms before closing the dialog; an exception in any of
				// these steps takes the catch path, which waits and closes it the same way, so the
				// dialog is closed on both paths.
				try {
					if (LocalVpnService.getInstance() != null) {
						LocalVpnService.getInstance().clearConn(pkg);
					}
					Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
					activity.startActivity(LaunchIntent);
					SystemClock.sleep(300);
					progressDialog.cancel();
				}catch (Exception e){
					SystemClock.sleep(300);
					progressDialog.cancel();
				}
            }
        }).start();

	}



    @Subscribe
    public void onEventMainThread(AppRoadEvent event) {
        // The incoming bean is marked as routed before either branch runs.
        event.getBean().isV = true;
        //把vip列表中的app去掉
        if (!event.isB()) {
            for (int i = 0; i < routeApps.size(); i++) {
                if (routeApps.get(i).packageName.equals(event.getBean().packageName)) {
                    routeApps.remove(i);
                    break;
                }
            }
            PreferenceStore.getInstance().rmRouteAppsIsV(event.getBean().packageName);
        } else {
            // When the stored user location is CN, the added app's road is replaced with the china
            // string before it is saved.
            if (PreferenceStore.getInstance().getUserLocation().equals("CN"))
                event.getBean().road = getResources().getString(R.string.china);
            if (!PreferenceStore.getInstance().hasRouteAppsIsV(event.getBean().packageName)) {
                routeApps.add(event.getBean());
                PreferenceStore.getInstance().setRouteAppsIsV(event.getBean().packageName);
            }
        }
        // The road name is saved on both branches, including removal, and then the whole list is
        // rebuilt as JSON for VpnManager.
        PreferenceStore.getInstance().setAppRoadName(event.getBean().packageName,event.getBean().road);
        VpnManager.setRouteApps(buildRouteJson(routeApps));
        // Message 0 refreshes the list first, then message 2 asks the bound service to reload the
        // routes.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are handled from onCreate until
        // onDestroy, including while the fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The inflated view is kept when the view is recreated, so initViews and the route loading
        // run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_network_interconnection_insert, container, false);
            initViews();
        }
        return rootView;
    }

	@Override
	public void onResume() {
        super.onResume();
        // The intent is built once; binding happens on every resume and is undone in onPause, and
        // serviceConnection is already set by initViews, which runs before the first onResume.
        if (serviceIntent == null) {
			serviceIntent = new Intent( activity,
					LocalVpnService.class);
		}
		if (serviceIntent != null && serviceConnection != null) {
			Logger.logV("call bindService");
			activity.bindService( serviceIntent,
					serviceConnection, Context.BIND_AUTO_CREATE);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The header is measured with UNSPECIFIED specs to get its natural height; for example, a
		// 1920 px display and a 200 px header leave 1720.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		int view_high = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		int view_wide = android.view.View.MeasureSpec.makeMeasureSpec(0,
				android.view.View.MeasureSpec.UNSPECIFIED);
		headerLayout.measure(view_wide, view_high);
		screenHeight -= headerLayout.getMeasuredHeight();
		onScroll(0);
    }

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.mlistview);
		listView.setFocusable(false);
		scrollView = (MyScrollView) rootView.findViewById(R.id.my_scrollview);
		scrollView.setOnScrollListener(this);
		addAppLayout = (LinearLayout) rootView.findViewById(R.id.add_app);
		emptyImage = (ImageView) rootView.findViewById(R.id.is_null);
		titleText = (TextView) rootView.findViewById(R.id.title_text_info);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
		headerLayout.setOnClickListener(this);
		addAppLayout.setOnClickListener(this);
		scrollView.smoothScrollTo(0, 0);
		// The adapter receives the handler so that a row can post MSG_ITEM_START with its own
		// index.
		adapter = new RoadAppAdapter(activity, handler, routeApps);
		listView.setAdapter(adapter);
		waitDialog = DialogHelper.getInstance().genDialog(activity, getString(R.string.please_wait));
        progressDialog = new ProgressDialog(activity);

		defaultRoad = getString(R.string.netroad_set_road);
		// Only a logged-in VIP user sees the unvip_start_app text; everyone else sees
		// vip_start_app.
		if (UserManager.getInstance().isLoginStatus() && UserManager.getInstance().isVip()) {
			titleText.setText(getResources().getText(R.string.unvip_start_app));
		} else {
			titleText.setText(getResources().getText(R.string.vip_start_app));
		}
        // A new connection is created on each initViews and kept in a static field, so onResume
        // and onPause use whichever connection was created last.
        serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name,
										   IBinder service) {
				serviceBinder = IVpnService.Stub.asInterface(service);
				try {
                    serviceBinder.getSessionName(); // for checkService
				} catch (RemoteException e) {
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		// Runs last because it shows waitDialog, which is created above.
		loadRouteApps();
    }

	private void loadRouteApps() {
		// The wait dialog is shown before the loader thread starts.
		waitDialog.show();
		new Thread(new RouteAppsLoader(this)).start();
	}

	final void updateEmptyView(){
		// The empty image shows only when routeApps has no entries.
		if (routeApps.size() > 0){
			emptyImage.setVisibility(View.GONE);
		}else{
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

    final void refreshRouteApps(final List<String> gps, final List<SpeedGameBean> result) {
		// Does nothing when result is null; when result has entries, gps must be non-null because
		// it is checked for every game.
		if (result != null) {
            if (speedGameList != null) speedGameList.clear();
            else speedGameList = new ArrayList<SpeedGameBean>();

            roadAppList = SFlyApplication.getInstance().getRoadAppList();
            if(roadAppList == null)roadAppList = new ArrayList<>();
            // Every road app starts unmarked, so only packages matched below end up with isV set.
            for (int i = 0; i < roadAppList.size(); i++) {
                roadAppList.get(i).isV = false;
            }

            routeApps.clear();
            // A road app is marked when a result game with the same package name is listed in gps;
            // an exception from one comparison is dropped and the loop goes on.
            for (int i = 0, size=result.size(); i < size; i++) {
                SpeedGameBean temp = result.get(i);
                if (gps.contains(temp.getPackageName())) {
                    for (int j = 0; j < roadAppList.size(); j++) {
                        try {
                            if(roadAppList.get(j).packageName.equals(temp.getPackageName())){
                                roadAppList.get(j).isV = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            String routeStr = PreferenceStore.getInstance().getRouteAppsIsV();
            // The stored route set is one string joined with the literal separator ^&^; a road app
            // is kept if its package is in that set or it was marked above. For example, stored
            // "a^&^b", road apps a, c and d, and c marked gives routeApps a and c before sorting.
            String[] strs = routeStr.split("\\^&\\^");
            List<String> allList = new ArrayList<String>();
            allList.addAll(Arrays.asList(strs));
            for (int j = 0;j<roadAppList.size();j++ ){

				if(allList.contains(roadAppList.get(j).packageName)){
					routeApps.add(roadAppList.get(j));
				}else{
					if(roadAppList.get(j).isV){
						routeApps.add(roadAppList.get(j));
					}
				}
            }
            if(routeApps != null && routeApps.size() > 0)
                Collections.sort(routeApps, AppComparators.ROAD_APP_COMPARATOR);

		}
	}

	@Override
	public void onScroll(int i) {
	}

	@Override
	public void onClick(View view) {
		// Only the add-app row acts on a click: VIP users go to the add screen, and everyone else
		// gets the VIP prompt from createDialog.
		switch (view.getId()) {
		case R.id.add_app:
			if(UserManager.getInstance().isVip()) startActivity(new Intent(activity, GlobalNetworkAddAppActivity.class));
            else createDialog();
			break;
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK and non-null data is handled; the index is checked
        // against routeApps, so a missing index (default -1) or one past the end changes nothing.
        if (101 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            String road = data.getStringExtra("key_app_road");
            int index = data.getIntExtra("key_item_index", -1);
            if (null != routeApps && index >= 0 && index < routeApps.size()) {
                // The new road is applied to the list, sent to VpnManager, saved for the package
                // and recorded with AnalysisManager, and message 2 then asks the service to
                // reload.
                routeApps.get(index).road = road;
                adapter.notifyDataSetChanged();
                VpnManager.setRouteApps(buildRouteJson(routeApps));

                PreferenceStore.getInstance().setAppRoadName(routeApps.get(index).packageName,road);

                AnalysisManager.getInstance().setRouteApp(routeApps.get(index).packageName, road);
                handler.sendEmptyMessage(2);
            }
        }
    }

    private String buildRouteJson(List<SelfRoadAppBean> routeApps) {
        // Returns an empty string for a null or empty list and on a JSONException. Example: app a
        // with road X and app b with the placeholder road gives
        // {"key_route_apps":[{"key_pkg_name":"a","key_road_name":"X"}]}; if every app has the
        // placeholder road, the result holds an empty array rather than an empty string.
        if (null == routeApps) {
            return "";
        }
        int size = routeApps.size();
        if (size > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    String pkgName = routeApps.get(i).packageName;
                    String road = routeApps.get(i).road;
					if(!defaultRoad.equals(road)){
						Logger.logD("add road = " + pkgName);
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("key_pkg_name", pkgName);
						jsonObject1.put("key_road_name", road);
						jsonArray.put(jsonObject1);
					}


                }
                jsonObject.put("key_route_apps", jsonArray);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // After unbinding, the binder is dropped and any pending message 2 is removed, since the
        // service can't be reached until the next bind; queued message 0 is left in place.
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
            Logger.logV("call unbindService()");
			serviceBinder = null;
		}
         if(handler != null)handler.removeMessages(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	
	public void createDialog() {
		// A new dialog is built on each call; a BitmapDrawable with no bitmap draws nothing, which
		// leaves the window background blank behind the custom layout.
		final Dialog dialog = new Dialog(activity,
				R.style.MyDialog);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		// 自定义Dialog布局
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_go_vip, null);
		dialog.setContentView(dialogView);
		TextView dialog_commons_1 = (TextView) dialogView.findViewById(R.id.dialog_commons_1);
		dialog_commons_1.setText(R.string.dialog_commons_3);
		TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView goVip = (TextView) dialogView.findViewById(R.id.goVip);
		// Both buttons dismiss the dialog; only goVip then opens the VIP screen.
		goVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(activity, VipPriorityActivityNEW.class));
			}
		});

		dialog.show();
	}
}
