/*
 * Drives the app's home screen, which has one speed button and several feature rows: wifi, ad
 * blocking, app acceleration and bad-site security. Each row's text, colour and counters come from
 * VPN and user state, and refreshUi redraws them whenever that state changes. A background loader
 * hands the game list to updateRoadApps. That method marks installed apps and fills static
 * counters that refreshUi and countApps both read. A broadcast receiver, an EventBus subscription
 * and the speed button's listener are registered when the view is created and released in
 * onDestroyView. Several guide dialogs share two window-sizing helpers.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.callback.SpeedButtonListener;
import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.data.bean.SpeedGameBean;
import com.talsafen.sfly.event.FlowEvent;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.notification.DownloadNotifier;
import com.talsafen.sfly.ui.AdBlockActivity;
import com.talsafen.sfly.ui.NetSecurityActivity;
import com.talsafen.sfly.ui.NetworkInsertInterconnectionActivity;
import com.talsafen.sfly.ui.PCSpeedActivity;
import com.talsafen.sfly.ui.SpeedupAnimaActivity;
import com.talsafen.sfly.ui.VipPriorityActivityNEW;
import com.talsafen.sfly.ui.WifiControlActivity1;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.TitleBarUtils;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.MoreFuncDialog;
import com.talsafen.sfly.widget.NetSpeedButton;
import com.talsafen.speed.R;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the home rows and as the callback target for NetSpeedButton
 * events.
 */
public class MainFragmentNEW1 extends BaseFragment implements View.OnClickListener, SpeedButtonListener {

    public ImageButton shareButton;
    Activity activity;
    private View rootView;
    private View buyVipView;
    public NetSpeedButton netSpeedButton;
    private RelativeLayout speedLayout;
    private RelativeLayout wifiLayout;
    private RelativeLayout adLayout;
    private RelativeLayout interconnectLayout;
    private RelativeLayout securityLayout;
    public TextView wifiTipText;
    /**
     * Static, so dismissPro can close the waiting dialog without an instance; each onCreateView
     * replaces it and onDestroyView clears it.
     */
    private static Dialog processDialog;
    private ImageView wifiIcon;
    private ImageView adIcon;
    private ImageView interconnectIcon;
    private ImageView speedIcon;
    private ImageView vipIcon;
    /**
     * Public static flag that no code here reads or writes.
     */
    public static boolean keepAlive = true;
    /**
     * Number of installed apps whose package name is in the fixed list checked in updateRoadApps.
     * It is shared by every instance and by countApps.
     */
    private static int adBlockCountStatic = 0;
    public TextView adBlockDesc;
    public TextView quickDesc;
    public TextView securityDesc;
    private ImageView appIcon1;
    private ImageView appIcon2;
    private ImageView appIcon3;
    private TextView appNameText;
    /**
     * Number of installed apps that updateRoadApps marked; it is shown in the row text on both
     * branches of refreshUi.
     */
    private static int appQuickCount = 0;
    public TextView wifiSpeedValue;
    /**
     * Size of the last non-null game list passed to updateRoadApps.
     */
    private static int roadAppTotal = 0;

    /**
     * Package names marked by the last updateRoadApps run for this fragment; refreshUi shows icons
     * for at most the first three.
     */
    private List<String> roadPackages = new ArrayList<String>();
    public TextView adBlockCount;
    public TextView vipPercent;
    public TextView vipPercentAlt;

    public TextView netBlockCount;

    public TextView appQuickInfo;
    boolean ready = false;
    private boolean adOpenState = false;
    private Dialog loginDialog;

    /**
     * Parallel to onIcons: index i holds the off drawable of the same feature, in the same order
     * across both five-entry arrays.
     */
    private final int[] offIcons = {
            R.drawable.home_computer_off,
            R.drawable.home_adblock_off,
            R.drawable.home_link_off,
            R.drawable.home_web_off,

            R.drawable.home_vip_off
    };

    private final int[] onIcons = {
            R.drawable.home_computer_on,
            R.drawable.home_adblock_on,
            R.drawable.home_link_on,
            R.drawable.home_web_on,
            R.drawable.home_vip_on
    };
    int animIndex = 0;

    private boolean isVip = false;

    // Called from the game list loader once the list has been fetched.
    static void applyGameList(MainFragmentNEW1 fragment, List list) {
        // Only the fragment's package list is per-instance. The counters set on the way are
        // static, so this call also changes what other instances and countApps report.
        updateRoadApps(list, fragment.roadPackages);
    }

    /**
     * The counts behind the home rows, marked as this home marks them, for the drawer screen's
     * home: installed video apps, marked apps, installed apps.
     */
    public static int[] countApps(List<SpeedGameBean> gameList) {
        // A throwaway list is passed so the caller's counts are computed without touching any
        // fragment's roadPackages. The static counters and the beans' isV flags are still
        // overwritten. If gameList is null nothing is recomputed and the previous counts are
        // returned.
        updateRoadApps(gameList, new ArrayList<String>());
        return new int[] {adBlockCountStatic, appQuickCount, SFlyApplication.getInstance().getRoadAppList().size()};
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader runs on its own thread, so the refreshUi below draws with whatever
        // roadPackages and counters already hold.
        fetchGameList();
        refreshUi();
    }

    @Override
    public void fragmentGo() {
        super.fragmentGo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; registering twice on the same instance
        // would make EventBus throw.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_main_new, null);
        // Must be assigned before initState and initView, which both dereference activity.
        activity = getActivity();
        processDialog = DialogHelper.getInstance().genDialogMain(getActivity(), getActivity().getString(R.string.please_wait_open_vpn));
        initState();
        initView(true);
        // Created eagerly here; onClick still rebuilds it if it was cleared.
        moreFuncDialog = new MoreFuncDialog(getActivity(), rootView);
        return rootView;
    }

    @Subscribe
    public void onEventMainThread(FlowEvent flowEvent) {
        Logger.logD("send flow man");
        if (AppUtils.isWifi())
            handler.sendEmptyMessage(5);
    }

    /**
     * The receiver is registered on the host activity here and unregistered in onDestroyView. It
     * watches VPN state changes, status fetches and connectivity changes.
     */
    private void initState() {
        // Snapshot taken once per view creation; refreshUi and updateWifiTips ask UserManager
        // directly instead of reading this field.
        isVip = UserManager.getInstance().isVip();
        loginDialog = DialogHelper.createLoginDialog(getActivity());
        // Opens the private "checkbox" preference file, which later code can read without
        // reopening it.
        prefs = activity.getSharedPreferences("checkbox", Context.MODE_PRIVATE);
        statusReceiver = new StatusReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
        intentFilter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (netSpeedButton != null) {
            // Undoes the registLisener in initView so the button stops calling back into a
            // destroyed view.
            netSpeedButton.unRegistLisener(this);
        }
        setDialogNull();
        EventBus.getDefault().unregister(this);
        // Needs the same activity the receiver was registered on in initState; unregistering a
        // receiver that is not registered throws.
        activity.unregisterReceiver(statusReceiver);
    }

    public static void setDialogNull() {
        processDialog = null;
    }

    /**
     * Looks up every row view and wires the click handlers, then draws once via refreshUi. The
     * addAlphaAnim argument is not read here.
     */
    public void initView(boolean addAlphaAnim) {
        buyVipView = rootView.findViewById(R.id.buy_vip);
        buyVipView.setOnClickListener(this);
        speedLayout = (RelativeLayout) rootView.findViewById(R.id.speed_layout);
        View titleBarView = rootView.findViewById(R.id.main_fragment_title_layout);
        TitleBarUtils.initAfterSetContentView(activity, titleBarView);
        shareButton = (ImageButton) rootView.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);
        netSpeedButton = (NetSpeedButton) rootView.findViewById(R.id.net_speed_btn);
        netSpeedButton.setActivity(getActivity());

        // Makes this fragment receive onSpeedButtonClicked, showProcess and
        // onSpeedBtnAnimationEnd.
        netSpeedButton.registLisener(this);

        wifiLayout = (RelativeLayout) rootView.findViewById(R.id.main_ui_layout_01);
        wifiLayout.setOnClickListener(this);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.main_ui_layout_02);
        adLayout.setOnClickListener(this);
        interconnectLayout = (RelativeLayout) rootView.findViewById(R.id.main_ui_layout_03);
        interconnectLayout.setOnClickListener(this);
        securityLayout = (RelativeLayout) rootView.findViewById(R.id.main_ui_layout_05);
        securityLayout.setOnClickListener(this);

        wifiTipText = (TextView) rootView.findViewById(R.id.main_ui_desc_01);
        adBlockDesc = (TextView) rootView.findViewById(R.id.main_ui_desc_02);
        quickDesc = (TextView) rootView.findViewById(R.id.main_ui_desc_03);
        securityDesc = (TextView) rootView.findViewById(R.id.main_ui_desc_05);

        wifiSpeedValue = (TextView) rootView.findViewById(R.id.main_ui_desc_01_s);
        adBlockCount = (TextView) rootView.findViewById(R.id.main_ui_desc_02_s);
        vipPercent = (TextView) rootView.findViewById(R.id.main_ui_desc_03_s);
        vipPercentAlt = (TextView) rootView.findViewById(R.id.main_ui_desc_03_s1);
        netBlockCount = (TextView) rootView.findViewById(R.id.main_ui_desc_05_s);
        appQuickInfo = (TextView) rootView.findViewById(R.id.main_ui_desc_app_05);

        wifiIcon = (ImageView) rootView.findViewById(R.id.main_ui_ic_01);
        adIcon = (ImageView) rootView.findViewById(R.id.main_ui_ic_02);
        interconnectIcon = (ImageView) rootView.findViewById(R.id.main_ui_ic_03);
        speedIcon = (ImageView) rootView.findViewById(R.id.main_ui_ic_04);
        vipIcon = (ImageView) rootView.findViewById(R.id.main_ui_ic_05);
        appIcon1 = (ImageView) rootView.findViewById(R.id.main_ui_desc_app_image_01);
        appIcon2 = (ImageView) rootView.findViewById(R.id.main_ui_desc_app_image_02);
        appIcon3 = (ImageView) rootView.findViewById(R.id.main_ui_desc_app_image_03);
        appNameText = (TextView) rootView.findViewById(R.id.main_ui_desc_app_04);

        Drawable drawablehead = activity.getResources().getDrawable(R.drawable.actionbar_ic_head);
        // Scales the head icon's bounds by 1.5; a 40x40 minimum size gives 0,0 to 60,60.
        drawablehead.setBounds(0, 0, (int) (drawablehead.getMinimumWidth() * 1.5), (int) (drawablehead.getMinimumHeight() * 1.5));
        refreshUi();
    }

    /**
     * Returns early once the fragment is detached, because every branch below reads resources
     * through the activity. The connected branch fills the counters from VpnManager. The
     * disconnected branch hides every counter and shows only descriptive text.
     */
    final void refreshUi() {
        if (getActivity() == null || activity == null) {
            return;
        }

        if (AppUtils.isVpnRealConnected()) {

            //start wifi test
            startWifiTest();
            //wifi文字显示
            updateWifiTips();

            // Runs on every refresh while the VPN is really connected; DialogHelper decides
            // whether anything is shown.
            DialogHelper.showCommentDialog(activity);

            //广告
            if (VpnManager.isAdOpen()) {
                adBlockDesc.setText(R.string.ad_block_desc_2);
                adBlockDesc.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
                adBlockCount.setText(VpnManager.getAdBlockNum() + "");
                adBlockCount.setVisibility(View.VISIBLE);
            } else {
                adBlockDesc.setTextColor(activity.getResources().getColor(R.color.main_fragment_text));
                adBlockCount.setVisibility(View.GONE);
            }

            quickDesc.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
            quickDesc.setVisibility(View.GONE);

            // When apps are marked, the three icon slots are hidden first so that slots beyond the
            // list size stay hidden.
            if (roadPackages.size() > 0) {
                appIcon1.setVisibility(View.GONE);
                appIcon2.setVisibility(View.GONE);
                appIcon3.setVisibility(View.GONE);


                // Caps the icons at three. With five marked packages, slots 1 to 3 are filled;
                // with two packages, slots 1 and 2 are filled and slot 3 stays hidden.
                int count = roadPackages.size() > 3 ? 3 : roadPackages.size();
                for (int i = 0; i < count; i++) {
                    // A failure to load one package's icon is swallowed, so the remaining slots
                    // are still filled.
                    try {
                        if (i == 0) {
                            appIcon1.setImageDrawable(AppUtils.getAppIconByPkg(roadPackages.get(i), activity));
                            appIcon1.setVisibility(View.VISIBLE);
                        }

                        if (i == 1) {
                            appIcon2.setImageDrawable(AppUtils.getAppIconByPkg(roadPackages.get(i), activity));
                            appIcon2.setVisibility(View.VISIBLE);
                        }

                        if (i == 2) {
                            appIcon3.setImageDrawable(AppUtils.getAppIconByPkg(roadPackages.get(i), activity));
                            appIcon3.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }

                }

                appNameText.setVisibility(View.VISIBLE);
                appNameText.setText(getString(R.string.app_quick_info2, appQuickCount));
                appQuickInfo.setVisibility(View.GONE);
                vipPercent.setVisibility(View.VISIBLE);
                vipPercentAlt.setVisibility(View.GONE);
            } else {
                appIcon1.setVisibility(View.GONE);
                appIcon2.setVisibility(View.GONE);
                appIcon3.setVisibility(View.GONE);
                appNameText.setVisibility(View.GONE);
                appQuickInfo.setVisibility(View.VISIBLE);
                vipPercentAlt.setVisibility(View.VISIBLE);
                vipPercent.setVisibility(View.GONE);
            }

            // Both percent views get the same text so that either one, whichever is visible, shows
            // the VIP or non-VIP figure.
            if (UserManager.getInstance().isVip()) {
                vipPercent.setText(getText(R.string.percent_75) + "%");
                vipPercentAlt.setText(getText(R.string.percent_75) + "%");
            } else {
                vipPercent.setText(getText(R.string.percent_32) + "%");
                vipPercentAlt.setText(getText(R.string.percent_32) + "%");
            }

            //恶意网站
            if (VpnManager.isBadNetOpen()) {
                String text2 = getActivity().getResources().getString(R.string.net_security_block_count);
                securityDesc.setText(text2);
                securityDesc.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
                netBlockCount.setText(VpnManager.getNetBlockNum() + "");
                netBlockCount.setVisibility(View.VISIBLE);
            } else {
                securityDesc.setText(R.string.net_security_desc);
                securityDesc.setTextColor(activity.getResources().getColor(R.color.main_fragment_text));
                netBlockCount.setVisibility(View.GONE);
            }

        } else {
            appIcon1.setVisibility(View.GONE);
            appIcon2.setVisibility(View.GONE);
            appIcon3.setVisibility(View.GONE);
            appNameText.setVisibility(View.GONE);
            appQuickInfo.setVisibility(View.GONE);
            // Builds the acceleration text from appQuickCount; with 4 marked apps, the app_quick
            // format gets 4 and a trailing "%" is added.
            String text = getActivity().getResources().getString(R.string.app_quick, appQuickCount) + "%";

            wifiSpeedValue.setVisibility(View.GONE);
            adBlockCount.setVisibility(View.GONE);
            vipPercent.setVisibility(View.GONE);
            vipPercentAlt.setVisibility(View.GONE);
            netBlockCount.setVisibility(View.GONE);
            quickDesc.setVisibility(View.VISIBLE);

            quickDesc.setText(text);

            // A non-zero count from the fixed package list switches to the formatted tip.
            // Otherwise the default text is shown and the counter is hidden.
            if (adBlockCountStatic > 0) {
                String text1 = String.format(activity.getString(R.string.video_ad_block_tips), adBlockCountStatic);
                adBlockDesc.setText(text1);
            } else {
                adBlockDesc.setText(R.string.ad_block_desc_0);
                adBlockCount.setVisibility(View.GONE);
            }

            // The text is the same on both branches; the branch only chooses the colour, depending
            // on whether the speed button is still animating.
            if (netSpeedButton.isAnimationRunning()) {
                wifiTipText.setText(R.string.wifi_improve_tips);
                securityDesc.setText(R.string.net_security_desc);

                wifiTipText.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
                adBlockDesc.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
                quickDesc.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));
                securityDesc.setTextColor(activity.getResources().getColor(R.color.vip_buy_txt_commons_color));

            } else {


                wifiTipText.setText(R.string.wifi_improve_tips);
                securityDesc.setText(R.string.net_security_desc);
                adBlockCount.setVisibility(View.GONE);
                wifiTipText.setTextColor(activity.getResources().getColor(R.color.main_fragment_text));
                adBlockDesc.setTextColor(activity.getResources().getColor(R.color.main_fragment_text));
                quickDesc.setTextColor(activity.getResources().getColor(R.color.main_fragment_text));
                securityDesc.setTextColor(activity.getResources().getColor(R.color.main_fragment_text));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every case below first logs an analytics event through MobclickAgent, then opens the
        // matching screen or the more-functions dialog.
        switch (v.getId()) {
            case R.id.buy_vip:
                MobclickAgent.onEvent(getActivity(), "open_badnet", "open_badnet", 0);
                startActivity(new Intent(activity, VipPriorityActivityNEW.class));
                break;

            case R.id.share_btn:
                MobclickAgent.onEvent(getActivity(), "main_more_click", "main_more_click", 0);
                // Rebuilt on demand, so a cleared reference still opens a dialog anchored to the
                // current rootView.
                if (moreFuncDialog == null) {
                    moreFuncDialog = new MoreFuncDialog(getActivity(), rootView);
                }
                moreFuncDialog.showDialog();

                break;

            case R.id.main_ui_layout_01:
                MobclickAgent.onEvent(activity, "main_activity_wifi", "main_activity_wifi", 0);

                startActivity(new Intent(getActivity(), WifiControlActivity1.class));
                break;

            case R.id.main_ui_layout_02:
                MobclickAgent.onEvent(activity, "main_activity_ad", "main_activity_ad", 0);

                startActivity(new Intent(getActivity(), AdBlockActivity.class));
                break;

            case R.id.main_ui_layout_03:

                MobclickAgent.onEvent(getActivity(), "oversea_speed_click", "oversea_speed_click", 0);
                startActivity(new Intent(getActivity(), NetworkInsertInterconnectionActivity.class));
                break;

            case R.id.main_ui_layout_05:
                MobclickAgent.onEvent(getActivity(), "open_badnet", "open_badnet", 0);
                startActivity(new Intent(activity, NetSecurityActivity.class));
                break;
            default:
                break;

        }
    }


    @Override
    public void onSpeedButtonClicked(boolean status) {
        // A user who is not logged in and whose UUID life has reached zero or less gets the login
        // dialog and nothing else.
        if ((!UserManager.getInstance().isLoginStatus())
                && UserManager.getInstance().getUUIDLife() <= 0) {
            loginDialog.show();
        } else {
            // Records the ad state at click time, posts handler message 4 after 2000 ms, and
            // redraws at once.
            adOpenState = VpnManager.isAdOpen();
            handler.sendEmptyMessageDelayed(4, 2000);
            refreshUi();
        }
    }

    /**
     * When true, the next result for request code 100 opens PCSpeedActivity, and the flag is then
     * reset so it fires only once.
     */
    private boolean pendingPcSpeed = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is passed on to the speed button. Request 103 powers the VPN on if
        // LocalVpnService reports it disconnected, then syncs the button either way.
        if (requestCode == 100) {
            if (netSpeedButton != null)
                netSpeedButton.onActivityResult(requestCode, resultCode, data);
            if (pendingPcSpeed) {
                startActivity(new Intent(getActivity(), PCSpeedActivity.class));
                pendingPcSpeed = false;
            }
        } else if (requestCode == 103) {
            if (!LocalVpnService.isVpnConnected(getActivity())) {
                Logger.logV("call mSpeedButton.powerVpn()");
                netSpeedButton.powerVpn();
            }
            netSpeedButton.updateUIByVpnStatus(AppUtils.isVpnRealConnected());
        }

    }


    /**
     * Delegates to LocalVpnService using the activity captured in onCreateView.
     */
    public void restartWhenSpeedOn() {
        LocalVpnService.restartVpn(activity);
    }

    public void setTryTvVisible(boolean flag) {
    }

    public long getTimeBase() {
        return netSpeedButton.getTimeBase();
    }

    /**
     * Passes VpnManager's own stored flag, so the overload below only redraws and never changes
     * that flag.
     */
    public void vpnStatusUpdate() {
        vpnStatusUpdate(VpnManager.isVpnConnected());
    }

    public void netStatusUpdate() {
        netSpeedButton.updateUIByVpnStatus(AppUtils.isVpnRealConnected());
    }

    public void stopNetStatusUpdate() {
        netSpeedButton.stopUpdateUI();
    }

    /**
     * Writes realTime into VpnManager only when it differs. The button then follows
     * AppUtils.isVpnRealConnected rather than realTime, so the two values may disagree.
     */
    public void vpnStatusUpdate(boolean realTime) {
        if (realTime != VpnManager.isVpnConnected()) {
            VpnManager.setVpnConnected(realTime);
        }
        boolean flag = AppUtils.isVpnRealConnected();
        netSpeedButton.updateUIByVpnStatus(flag);
        refreshUi();
    }

    @Override
    public void showProcess() {
        // Started from the activity, not the fragment, so the result for request 101 goes to the
        // activity's onActivityResult, not to this class.
        activity.startActivityForResult(new Intent(activity, SpeedupAnimaActivity.class), 101);
    }

    @Override
    public void onSpeedBtnAnimationEnd() {
        refreshUi();
    }

    /**
     * Safe to call after setDialogNull, because a null dialog is skipped.
     */
    public static void dismissPro() {
        if (processDialog != null && processDialog.isShowing())
            processDialog.dismiss();
    }

    public boolean isProcessDialogShowing() {
        return processDialog != null && processDialog.isShowing();
    }

    private StatusReceiver statusReceiver;
    private MoreFuncDialog moreFuncDialog;

    Handler handler = new MainFragmentHandler(this);

    private void fetchGameList() {
        new Thread(new GameListLoader(this)).start();
    }

    /**
     * Does nothing when gameList is null. Otherwise it resets isV on every installed app bean,
     * indexes the beans by package name, marks those named in gameList or in the stored
     * preference, and rebuilds roadPackages and the static counters. The isV flags live on the
     * shared beans from SFlyApplication, so every caller sees the latest marking.
     */
    private static void updateRoadApps(List<SpeedGameBean> gameList, List<String> roadPackages) {
        if (gameList != null) {
            List<SelfRoadAppBean> selfRoadApps = new ArrayList<>();
            List<SelfRoadAppBean> apps = SFlyApplication.getInstance().getRoadAppList();
            int count = 0;
            Map<String, SelfRoadAppBean> appMap = new Hashtable<>();
            // A missing installed-app list is treated as empty, which leaves all three counters at
            // zero and roadPackages empty.
            if (null == apps) {
                apps = new ArrayList<>();
            }

            // Clears marks from the previous run first; otherwise an app dropped from gameList
            // would stay marked.
            for (int i = 0; i < apps.size(); i++) {
                apps.get(i).isV = false;
            }

            for (int i = 0, l = apps.size(); i < l; i++) {
                String packName = apps.get(i).packageName;


                // The null check is required because Hashtable rejects null keys. Duplicate
                // package names keep the last bean in the map, but each duplicate is still counted
                // below.
                if (packName != null) {
                    try {
                        appMap.put(packName, apps.get(i));

                        // Counts entries whose package name is in this fixed list; the total
                        // becomes adBlockCountStatic.
                        if (packName.equals("com.tencent.qqlive") || packName.equals("com.baidu.video")
                                || packName.equals("com.letv.android.client") || packName.equals("com.sohu.sohuvideo")
                                || packName.equals("com.qiyi.video") || packName.equals("com.youku.phone")
                                || packName.equals("com.hunantv.imgo.activity") || packName.equals("com.pplive.androidphone")
                                || packName.equals("com.tudou.android")) {
                            count++;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            for (int i = 0, l = gameList.size(); i < l; i++) {
                SpeedGameBean game = gameList.get(i);
                String packName = game.getPackageName();
                // Game packages that are not installed are ignored, so they are never marked.
                if (appMap.containsKey(packName)) {
                    appMap.get(packName).isV = true;
                }
            }

            //优先级最高
            String vPackName = PreferenceStore.getInstance().getRouteAppsIsV();
            // The stored value is split on the literal "^&^" separator. For example "a^&^b" yields
            // a and b, and each installed one is marked regardless of gameList.
            String[] vPackages = vPackName.split("\\^&\\^");
            for (int i = 0; i < vPackages.length; i++) {
                if (appMap.get(vPackages[i]) != null)
                    appMap.get(vPackages[i]).isV = true;
            }

            // Iterates the Hashtable's keys, so roadPackages follows hash order rather than
            // install order; that order decides which three icons refreshUi shows.
            roadPackages.clear();
            for (String key : appMap.keySet()) {
                if (appMap.get(key).isV) {
                    selfRoadApps.add(appMap.get(key));
                    roadPackages.add(appMap.get(key).packageName);
                }
            }

            // Worked example: installed A, B and C; gameList holds B and D; the preference holds
            // C. B and C end up marked, so appQuickCount is 2, roadAppTotal is 2 and roadPackages
            // holds B and C.
            appQuickCount = selfRoadApps.size();
            roadAppTotal = gameList.size();
            adBlockCountStatic = count;
        }
    }

    HttpHandler<File> downloadHandler;
    Thread thread;
    SharedPreferences prefs;

    /**
     * Only on wifi, and only when no VPN-on maximum speed is stored for this SSID. The firstCheck
     * guard limits this to one run per fragment instance. The WifiTestThread is assigned to the
     * thread field, while NetCheckThread is started here.
     */
    private void startWifiTest() {
        if (AppUtils.isWifi()) {
            String ssid = WifiUtils.getWifiName(activity);
            Logger.logD("startTextService open = " + PreferenceStore.getInstance().getWifiOpenVpenMax(ssid));

            // firstCheck is cleared before the threads are created, so a second refresh while the
            // test runs cannot start another.
            if (PreferenceStore.getInstance().getWifiOpenVpenMaxNew(ssid) <= 0 && firstCheck) {
                firstCheck = false;
                speedInfo = new NetWorkSpeedInfo();
                thread = new WifiTestThread(this, ssid);
                new NetCheckThread(this).start();
            }
        }
    }

    private Boolean firstCheck = true;
    NetWorkSpeedInfo speedInfo = null;

    /**
     * Reads the stored VPN-on and VPN-off maximum speeds for the current SSID. When both are zero
     * the tip is reset and the value is hidden. Every other combination shows the VIP or non-VIP
     * improvement text with the formatted maximum from DownloadNotifier.
     */
    final void updateWifiTips() {
        if (AppUtils.isWifi()) {
            // The isAdded check stops getResources and getString from running while the fragment
            // is detached.
            if (isAdded()) {
                netSpeedButton.setWifiControl();
                String ssid = WifiUtils.getWifiName(activity);
                Long openNetSpeed = PreferenceStore.getInstance().getWifiOpenVpenMax(ssid);
                Long closeNetSpeed = PreferenceStore.getInstance().getWifiNotOpenVpenMax(ssid);
                PreferenceStore.getInstance().getWifiNotOpenVpenAverage(ssid);
                NumberFormat percentformat = NumberFormat.getPercentInstance();
                percentformat.setMinimumFractionDigits(1);

                if (openNetSpeed == 0 && closeNetSpeed == 0) {
                    wifiTipText.setText(R.string.wifi_improve_tips);
                    wifiSpeedValue.setVisibility(View.GONE);
                    wifiTipText.setTextColor(activity.getResources().getColor(R.color.guide_text_2));

                } else if (openNetSpeed > 0 && openNetSpeed >= closeNetSpeed) { // 开启最大速度高于 关闭最大速度
                    // 5倍以上专线加速
                    if (closeNetSpeed > 0) {

                        // For example, an on speed of 600 against an off speed of 100 takes this
                        // branch; 400 against 100 takes the else. Both show the same text and
                        // value.
                        if (openNetSpeed > 5 * closeNetSpeed) {
                            //开启最大速度大于关闭最大的5倍
                            String text1 = UserManager.getInstance().isVip() ? getResources().getString(R.string.speed_improve3) : getResources().getString(R.string.speed_improve2);
                            wifiTipText.setText(text1);
                            wifiSpeedValue.setText(AppUtils.getk2String(DownloadNotifier.setWifiControlMax(activity)));
                            wifiTipText.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
                            wifiSpeedValue.setVisibility(View.VISIBLE);

                        } else {
                            String text1 = UserManager.getInstance().isVip() ? getResources().getString(R.string.speed_improve3) : getResources().getString(R.string.speed_improve2);
                            wifiTipText.setText(text1);
                            wifiSpeedValue.setText(AppUtils.getk2String(DownloadNotifier.setWifiControlMax(activity)));
                            wifiTipText.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
                            wifiSpeedValue.setVisibility(View.VISIBLE);
                        }

                    } else {
                        String text1 = UserManager.getInstance().isVip() ? getResources().getString(R.string.speed_improve3) : getResources().getString(R.string.speed_improve2);
                        wifiTipText.setText(text1);
                        wifiSpeedValue.setText(AppUtils.getk2String(DownloadNotifier.setWifiControlMax(activity)));
                        wifiTipText.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
                        wifiSpeedValue.setVisibility(View.VISIBLE);
                    }

                } else {
                    // 开启的最大速度小于没开启的最大速度
                    String text1 = UserManager.getInstance().isVip() ? getResources().getString(R.string.speed_improve3) : getResources().getString(R.string.speed_improve2);
                    wifiTipText.setText(text1);
                    wifiSpeedValue.setText(AppUtils.getk2String(DownloadNotifier.setWifiControlMax(activity)));
                    wifiTipText.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
                    wifiSpeedValue.setVisibility(View.VISIBLE);

                }

            }
        } else {
            wifiTipText.setText(R.string.wifi_improve_tips);
            wifiTipText.setTextColor(activity.getResources().getColor(R.color.guide_text_2));
            wifiSpeedValue.setVisibility(View.GONE);
        }

    }

    private float scale = 1.0f;

    /**
     * Shows a guide dialog inside a scroll layout at 80% by 60% of the screen. The checkbox and
     * the two buttons are handled by listener classes that hold this fragment and the dialog.
     */
    final void showXiaomiDialog() {
        ScrollView views = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.dialog_xiaomi_changzhu, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();

        View confirm = views.findViewById(R.id.xiaomi_delect);
        dialog.show();
        // The content view is set after show() so it replaces the layout AlertDialog installs when
        // it is first shown.
        dialog.getWindow().setContentView(views);
        setDialogSize(dialog);
        CheckBox noNotice = (CheckBox) views.findViewById(R.id.iv_no_notice);
        noNotice.setOnCheckedChangeListener(new XiaomiCheckChangeListener(this));
        confirm.setOnClickListener(new XiaomiConfirmClickListener(this, noNotice, dialog));

        TextView goSetting = (TextView) views.findViewById(R.id.goSetting);

        goSetting.setOnClickListener(new XiaomiGoSettingClickListener(this, dialog));
    }

    /**
     * On a 1080x1920 display this gives an 864x1152 window, centred.
     */
    private void setDialogSize(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕80%
        lp.height = (int) (d.getHeight() * 0.60);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Same as setDialogSize but 80% tall as well; 1080x1920 gives 864x1536.
     */
    private void setLargeDialogSize(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕80%
        lp.height = (int) (d.getHeight() * 0.8);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Fills both text views from HTML string resources, uses the taller size, and makes the
     * go-to-settings link visible. Its three listener classes receive the checkbox and dialog they
     * need to act on.
     */
    final void showXiaomiShenyinDialog() {
        RelativeLayout views = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_xiaomi_shenyin, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        TextView text = (TextView) views.findViewById(R.id.dialog_xiaomi_1);
        TextView text2 = (TextView) views.findViewById(R.id.dialog_xiaomi_2);
        text.setText(Html.fromHtml(getString(R.string.xiaomi_shenyin)));
        text2.setText(Html.fromHtml(getString(R.string.xiaomi_shenyin_lujing)));
        dialog.show();
        dialog.getWindow().setContentView(views);
        setLargeDialogSize(dialog);
        View confirm = views.findViewById(R.id.xiaomi_delect);
        CheckBox noNotice = (CheckBox) views.findViewById(R.id.iv_no_notice);
        noNotice.setOnCheckedChangeListener(new ShenyinCheckChangeListener(this));
        confirm.setOnClickListener(new ShenyinConfirmClickListener(this, noNotice, dialog));

        TextView goSetting = (TextView) views.findViewById(R.id.goSetting);
        goSetting.setVisibility(View.VISIBLE);
        goSetting.setOnClickListener(new ShenyinGoSettingClickListener(this, dialog));
    }

    /**
     * Reuses the same layout as the previous dialog but swaps in its own HTML strings and image.
     * Its listeners are separate classes, so each dialog's checkbox and buttons act on their own.
     */
    final void showHuaweiDialog() {
        RelativeLayout views = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_xiaomi_shenyin, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        TextView text = (TextView) views.findViewById(R.id.dialog_xiaomi_1);
        TextView text2 = (TextView) views.findViewById(R.id.dialog_xiaomi_2);
        text.setText(Html.fromHtml(getString(R.string.huawei_shenyin)));
        text2.setText(Html.fromHtml(getString(R.string.huawei_shenyin_lujing)));
        ImageView splitView = (ImageView) views.findViewById(R.id.icon_xiaomi);
        splitView.setImageResource(R.drawable.huawei_mobil);

        dialog.show();
        dialog.getWindow().setContentView(views);
        setLargeDialogSize(dialog);
        View confirm = views.findViewById(R.id.xiaomi_delect);
        CheckBox noNotice = (CheckBox) views.findViewById(R.id.iv_no_notice);
        noNotice.setOnCheckedChangeListener(new HuaweiCheckChangeListener(this));
        confirm.setOnClickListener(new HuaweiConfirmClickListener(this, noNotice, dialog));

        TextView goSetting = (TextView) views.findViewById(R.id.goSetting);
        goSetting.setVisibility(View.VISIBLE);
        goSetting.setOnClickListener(new HuaweiGoSettingClickListener(this, dialog));
    }
}
