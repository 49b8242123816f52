/*
 * Shows the apps whose traffic is sent down a chosen road through the local VPN service, and keeps
 * that choice in step with preferences and VpnManager. quickApps is the list behind
 * RoadAppAdapter: AppRoadEvent adds or removes entries, request 101 results change an entry's
 * road, and after each change buildRouteJson turns it into the route JSON handed to VpnManager.
 * refreshRoadApps builds a sorted road list and hands it to the handler as message 0. Each
 * onResume binds LocalVpnService through the static connection made in initData, redraws the VIP
 * panels and reloads apps on a background thread, and onPause unbinds. initViews must run before
 * initData and onResume, because both use the views and the activity field it sets.
 */
package com.talsafen.sfly.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.analysis.AnalysisManager;
import com.talsafen.sfly.data.adapter.RoadAppAdapter;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.event.AppRoadEvent;
import com.talsafen.sfly.ipc.IVpnService;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.MyScrollView;
import com.talsafen.sfly.widget.ScaleAnimation;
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

public class NetworkInsertInterconnectionActivity extends BaseActivity implements View.OnClickListener, ScrollCallback {
    private ListView listView;
    private MyScrollView scrollView;
    private LinearLayout addAppLayout;
    private RelativeLayout vipLayout;
    private ImageView emptyImage;
    private TextView titleInfoText;
    private LinearLayout notVipLayout;
    private TextView vipInfoText;
    private TextView openVpnText;
    private TextView openVipText;
    private TextView flowQuickText;
    RoadAppAdapter adapter;
    private ImageView huijiImage;
    private List<SpeedGameBean> speedGames;
    private List<SelfRoadAppBean> roadApps;
    private Intent vpnIntent;
    /**
     * Set to this in initViews. onResume, initData and the dialog code use it, so none of them
     * work before initViews has run.
     */
    Activity activity;

    /**
     * Static, so every instance shares them. initData creates them, and onDestroy dismisses and
     * nulls them; loadRoadApps and clearAppRoad fail with a NullPointerException if called outside
     * that window.
     */
    static Dialog waitDialog;
    static Dialog clearDialog;

    private View titleLayout;
    private TextView rightTitleText;
    /**
     * The same list object is given to RoadAppAdapter in initData, so it is only ever changed in
     * place and the adapter must be told of each change. New entries from events go to index 0.
     */
    List<SelfRoadAppBean> quickApps = new ArrayList<SelfRoadAppBean>();

    /**
     * Nulled in onPause right after unbinding, so a non-null value means the service is bound at
     * that moment.
     */
    static IVpnService vpnRemote = null;
    /**
     * Built in initData and nulled in onDestroy. onResume binds only while it is non-null.
     */
    private static ServiceConnection vpnConnection;

    private InterconnectionStateReceiver stateReceiver;
    private InterconnectionErrorReceiver errorReceiver;
    ApkDownloader apkDownloader;
    ProgressDialog progressDialog;
    /**
     * Filled in initData from netroad_set_road. buildRouteJson leaves out any app whose road
     * equals this text.
     */
    private String defaultRoad = "";
    /**
     * startRotateAnimation sets this and starts nothing while it is true, so repeated taps on the
     * open button do not stack animations.
     */
    boolean animating = false;
    Handler handler = new RoadAppHandler(this);
    DownloadCallback downloadCallback = new VpnDownloadCallback(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it onEventMainThread never receives
        // AppRoadEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vpnIntent == null) {
            vpnIntent = new Intent(activity, LocalVpnService.class);
        }
        // Every resume binds again and every pause unbinds, so binds and unbinds stay paired one
        // for one across the screen's life.
        if (vpnIntent != null && vpnConnection != null) {
            Logger.logV("call bindService");
            activity.bindService(vpnIntent, vpnConnection, Context.BIND_AUTO_CREATE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        onScroll(0);
        refreshVipState();
        adapter.notifyDataSetChanged();
        // Runs on each resume, so the list reflects changes made on other screens, such as
        // GlobalNetworkAddAppActivity.
        loadRoadApps();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_network_interconnection_insert;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.all_word_acceleration);
    }

    @Override
    public String showRightTitleName() {
        return getString(R.string.already_optimize);
    }

    /**
     * Called from initViews. When the title bar is shown, the right-hand text shows
     * already_optimize and RightTitleClick handles taps on it.
     */
    private void initTitleBar() {
        titleLayout = findViewById(R.id.title_layout);
        if (isShowTitleView()) {
            rightTitleText = (TextView) findViewById(R.id.title_right_text);
            if (showRightTitleName() != null) {
                rightTitleText.setText(showRightTitleName());
                rightTitleText.setOnClickListener(new RightTitleClick(this));
            }
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        activity = this;
        listView = (ListView) findViewById(R.id.mlistview);
        listView.setFocusable(false);
        scrollView = (MyScrollView) findViewById(R.id.my_scrollview);
        scrollView.setOnScrollListener(this);
        addAppLayout = (LinearLayout) findViewById(R.id.add_app);
        emptyImage = (ImageView) findViewById(R.id.is_null);
        titleInfoText = (TextView) findViewById(R.id.title_text_info);
        huijiImage = (ImageView) findViewById(R.id.huiji);
        vipLayout = (RelativeLayout) findViewById(R.id.have_vip);
        notVipLayout = (LinearLayout) findViewById(R.id.not_have_vip);
        vipInfoText = (TextView) findViewById(R.id.vip_info);
        openVpnText = (TextView) findViewById(R.id.open_vpn);
        openVipText = (TextView) findViewById(R.id.open_vip);

        flowQuickText = (TextView) findViewById(R.id.flow_quick);

        openVipText.setOnClickListener(NetworkInsertInterconnectionActivity.this);
        openVpnText.setOnClickListener(NetworkInsertInterconnectionActivity.this);
        addAppLayout.setOnClickListener(NetworkInsertInterconnectionActivity.this);
        scrollView.smoothScrollTo(0, 0);
        initTitleBar();
    }

    /**
     * Chooses one of three panel states. With the VPN down, the open button and vipLayout show.
     * With it up and a logged-in VIP, notVipLayout shows the flow percentage. With it up and any
     * other user, notVipLayout shows the open-VIP button. The info text then counts quickApps:
     * with 3 apps the quick_app string is formatted with "3".
     */
    final void refreshVipState() {
        if (!AppUtils.isVpnRealConnected()) {
            openVpnText.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.VISIBLE);
            notVipLayout.setVisibility(View.INVISIBLE);
            huijiImage.setVisibility(View.VISIBLE);
        } else {
            openVpnText.setVisibility(View.GONE);
            huijiImage.setVisibility(View.GONE);
            if (UserManager.getInstance().isLoginStatus()) {
                if (UserManager.getInstance().isVip()) {
                    vipLayout.setVisibility(View.INVISIBLE);
                    notVipLayout.setVisibility(View.VISIBLE);
                    // The resource text is followed by a literal percent sign.
                    flowQuickText.setText(getString(R.string.percent_75) + "%");
                    flowQuickText.setVisibility(View.VISIBLE);
                    openVipText.setVisibility(View.GONE);
                } else {
                    vipLayout.setVisibility(View.INVISIBLE);
                    notVipLayout.setVisibility(View.VISIBLE);
                    flowQuickText.setVisibility(View.GONE);
                    openVipText.setVisibility(View.VISIBLE);
                }
            } else {
                vipLayout.setVisibility(View.INVISIBLE);
                notVipLayout.setVisibility(View.VISIBLE);
                flowQuickText.setVisibility(View.GONE);
                openVipText.setVisibility(View.VISIBLE);
            }
        }
        if (quickApps.size() > 0) {
            // Adding an empty string turns the int count into the String argument that quick_app
            // is formatted with.
            vipInfoText.setText(getString(R.string.quick_app, quickApps.size() + ""));
        } else {
            vipInfoText.setText(getString(R.string.not_quick_app));
        }
    }

    /**
     * 开启动画
     */
    private void startRotateAnimation(ImageView image, long delay) {
        if (!animating) {
            animating = true;
            // The pivot is in absolute pixels from the image's current size. Before layout both
            // sizes are 0, so the pivot falls on the top-left corner.
            RotateAnimation rotateAnimation = new RotateAnimation(180,
                    200, image.getWidth() / 2, image.getHeight() / 2);
            rotateAnimation.setDuration(500);
            rotateAnimation.setStartOffset(delay);
            rotateAnimation.setFillAfter(true);

            ScaleAnimation sa = new ScaleAnimation(
                    0, 90,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(4000);
            sa.setStartOffset(delay);
            sa.setFillAfter(false);
            sa.setAnimationListener(new RotateEndListener(this));
            rotateAnimation.setAnimationListener(new RotateStartListener(this, image, sa));
            image.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        stateReceiver = new InterconnectionStateReceiver(this);
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
        stateFilter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
        registerReceiver(stateReceiver, stateFilter);
        errorReceiver = new InterconnectionErrorReceiver(this);
        IntentFilter errorFilter = new IntentFilter();
        errorFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.ERROR");
        registerReceiver(errorReceiver, errorFilter);
        adapter = new RoadAppAdapter(activity, handler, quickApps);
        listView.setAdapter(adapter);
        waitDialog = DialogHelper.getInstance().genDialog(activity, getString(R.string.please_wait));
        clearDialog = DialogHelper.getInstance().genDialog1(activity, getString(R.string.clear_the_app));
        defaultRoad = getString(R.string.netroad_set_road);

        // This title text is set once here. onResume does not touch it, so a later VIP or login
        // change shows only after the screen is created again.
        if (UserManager.getInstance().isLoginStatus() && UserManager.getInstance().isVip()) {
            titleInfoText.setText(getResources().getText(R.string.unvip_start_app));
        } else {
            titleInfoText.setText(getResources().getText(R.string.vip_start_app));
        }
        // Created last. onResume's bind check depends on this being non-null.
        vpnConnection = new InterconnectionServiceConnection(this);
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    /**
     * Shows the clear dialog before starting RoadClearThread, so the work for pkgName runs off the
     * main thread while the dialog is up.
     */
    void clearAppRoad(String pkgName) {
        DialogHelper.createDialogNew1(this, clearDialog, activity.getString(R.string.clear_the_app));
        clearDialog.show();
        new RoadClearThread(this, pkgName).start();
    }

    @Subscribe
    public void onEventMainThread(AppRoadEvent event) {
        event.getBean().isV = true;
        if (!event.isB()) {
            for (int i = 0; i < quickApps.size(); i++) {
                if (quickApps.get(i).packageName.equals(event.getBean().packageName)) {
                    quickApps.remove(i);
                    break;
                }
            }
            PreferenceStore.getInstance().rmRouteAppsIsV(event.getBean().packageName);
        } else if (!PreferenceStore.getInstance().hasRouteAppsIsV(event.getBean().packageName)) {
            quickApps.add(0, event.getBean());
            PreferenceStore.getInstance().setRouteAppsIsV(event.getBean().packageName);
        }
        PreferenceStore.getInstance().setAppRoadName(event.getBean().packageName, event.getBean().road);
        // Removing the last app makes buildRouteJson return an empty string, which is what
        // VpnManager then receives.
        VpnManager.setRouteApps(buildRouteJson(quickApps));
        handler.sendEmptyMessage(8);
        handler.sendEmptyMessage(2);
    }

    /**
     * Shows the empty-list picture only when quickApps has no entries.
     */
    final void refreshEmptyState() {
        if (quickApps.size() > 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The wait dialog is shown before LoadAppsThread starts.
     */
    private void loadRoadApps() {
        waitDialog.show();
        new Thread(new LoadAppsThread(this)).start();
    }

    /**
     * Does nothing when speedGames is null. Otherwise it keeps each application road app that is
     * either marked in the route preference or matches a package found in both packageNames and
     * speedGames, sorts the result by road and posts it. No view is touched here: the list is
     * delivered through handler message 0.
     */
    void refreshRoadApps(List<String> packageNames, List<SpeedGameBean> speedGames) {
        if (speedGames != null) {
            if (this.speedGames != null) {
                this.speedGames.clear();
            } else {
                this.speedGames = new ArrayList<>();
            }
            roadApps = SFlyApplication.getInstance().getRoadAppList();
            if (roadApps == null) {
                roadApps = new ArrayList<>();
            }
            // The isV and ifNun flags from an earlier load are cleared first, so only the matches
            // found below remain marked.
            for (int i = 0; i < roadApps.size(); i++) {
                roadApps.get(i).isV = false;
                roadApps.get(i).ifNun = false;
            }
            int len = speedGames.size();
            for (int i = 0; i < len; i++) {
                SpeedGameBean game = speedGames.get(i);
                if (packageNames.contains(game.getPackageName())) {
                    for (int j = 0; j < roadApps.size(); j++) {
                        // An entry whose packageName is null throws from equals; the catch skips
                        // that entry and the loop goes on.
                        try {
                            if (roadApps.get(j).packageName.equals(game.getPackageName())) {
                                roadApps.get(j).isV = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The preference holds package names joined by "^&^", and the regex escapes the
            // carets. For example "com.a^&^com.b" gives ["com.a", "com.b"].
            String[] apps = PreferenceStore.getInstance().getRouteAppsIsV().split("\\^&\\^");
            List<String> apsList = new ArrayList<>();
            apsList.addAll(Arrays.asList(apps));
            List<SelfRoadAppBean> roadList = new ArrayList<>();
            for (int i = 0; i < roadApps.size(); i++) {
                if (apsList.contains(roadApps.get(i).packageName)) {
                    roadList.add(roadApps.get(i));
                } else if (roadApps.get(i).isV) {
                    roadList.add(roadApps.get(i));
                }
            }
            if (roadList != null && roadList.size() > 0) {
                Collections.sort(roadList, AppComparators.byRoad);
            }
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = roadList;
            handler.sendMessage(msg);
        }
    }

    /**
     * open_vpn only starts the animation here. The open-VIP dialog appears only for users who are
     * not VIP.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开启
            case R.id.open_vpn:
                startRotateAnimation(huijiImage, 0);
                break;
            case R.id.add_app:
                Intent intent = new Intent(activity, GlobalNetworkAddAppActivity.class);
                startActivity(intent);
                break;
            case R.id.open_vip:
                if (!UserManager.getInstance().isVip()) {
                    createDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the VPN consent asked for in startVpn.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            LocalVpnService.sendVpnStartIntent(this);
        }
        // Request 101 returns a road and an item index. A missing index defaults to -1, and any
        // index outside quickApps is ignored, so a stale result cannot write to the wrong entry.
        if (101 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (null != data) {
                    String road = data.getStringExtra("key_app_road");
                    int index = data.getIntExtra("key_item_index", -1);
                    if (quickApps != null) {
                        if (index >= 0 && index < quickApps.size()) {
                            quickApps.get(index).road = road;
                            adapter.notifyDataSetChanged();
                            VpnManager.setRouteApps(buildRouteJson(quickApps));
                            PreferenceStore.getInstance().setAppRoadName(quickApps.get(index).packageName, road);
                            AnalysisManager.getInstance().setRouteApp(quickApps.get(index).packageName, road);
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise it returns
     * {"key_route_apps":[{"key_pkg_name":..,"key_road_name":..}]} holding only apps whose road
     * differs from defaultRoad. If all apps use the default road the array is empty but the object
     * is still returned. A JSONException gives an empty string.
     */
    private String buildRouteJson(List<SelfRoadAppBean> quickApps) {
        if (quickApps == null) {
            return "";
        }
        int len = quickApps.size();
        if (len <= 0) {
            return "";
        }
        JSONObject jsonObj = new JSONObject();
        try {
            //save to json bean
            JSONArray apps = new JSONArray();
            for (int i = 0; i < len; i++) {
                String pkgName = quickApps.get(i).packageName;
                String road = quickApps.get(i).road;
                if (!defaultRoad.equals(road)) {
                    Logger.logD("add road = " + pkgName);
                    JSONObject json = new JSONObject();
                    json.put("key_pkg_name", pkgName);
                    json.put("key_road_name", road);
                    apps.put(json);
                }
            }
            jsonObj.put("key_route_apps", apps);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObj.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vpnConnection != null) {
            activity.unbindService(vpnConnection);
            Logger.logV("call unbindService()");
            vpnRemote = null;
        }
        if (handler != null) {
            // Drops any queued message 2 so it is not handled while the screen is paused.
            handler.removeMessages(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These are the receivers registered in initData. Unregistering a receiver that was never
        // registered throws, so initData must have run.
        unregisterReceiver(stateReceiver);
        unregisterReceiver(errorReceiver);
        EventBus.getDefault().unregister(this);
        // The static dialogs and connection are dropped so a destroyed screen is not kept.
        waitDialog.dismiss();
        clearDialog.dismiss();
        waitDialog = null;
        clearDialog = null;
        vpnConnection = null;
    }

    /**
     * 创建会员升级对话框
     */
    public void createDialog() {
        final Dialog dlg = new Dialog(activity, R.style.MyDialog);
        dlg.getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_go_vip, null);
        dlg.setContentView(view);

        TextView text = (TextView) view.findViewById(R.id.dialog_commons_1);
        text.setText(R.string.dialog_commons_3);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new CancelClickListener(this, dlg));

        TextView goVip = (TextView) view.findViewById(R.id.goVip);
        goVip.setOnClickListener(new GoVipClickListener(this, dlg));
        dlg.show();
    }

    /**
     * Needs Wi-Fi, and shows a toast and returns otherwise. If the com.android.vpndialogs package
     * cannot be found, it offers a download and returns. If the VPN is not connected and the
     * system returns a prepare intent, consent is requested as request 100 and the method returns
     * early. Otherwise the VPN is started directly or is already up.
     */
    void startVpn(Boolean start) {
        if (!AppUtils.isWifi()) {
            Toast.makeText(this, getResources().getString(R.string.not_open_wifi), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            getPackageManager().getApplicationInfo("com.android.vpndialogs", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            ConfirmDialog.Confirm(this, getText(R.string.dialog_downvpn_title), "", getText(R.string.dialog_downvpn_sure_message),
                    new VpnDialogsDownloadListener(this), getText(R.string.dialog_update_btnnext), null);
            return;
        }
        if (!VpnManager.isVpnConnected()) {
            AppUtils.setUmengForVpn(this);
            Intent intent = LocalVpnService.getPrepareVpnIntent(this);
            if (intent != null) {
                Logger.logV("Starting VPN confirmation dialog");
                startActivityForResult(intent, 100);
                return;
            }
            LocalVpnService.sendVpnStartIntent(this);
        }
        // Removing first keeps only one message 7 pending when startVpn is called repeatedly, and
        // it fires 5000 ms after the latest call. The consent path above returns before this point
        // and schedules nothing.
        handler.removeMessages(7);
        handler.sendEmptyMessageDelayed(7, 5000L);
    }

    @Override
    public void onScroll(int pos) {
    }

}
