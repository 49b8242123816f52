/*
 * Runs the main screen's VPN switch and speed display. A tap on the off or on panel calls
 * toggleVpn, which asks for VPN consent or sends start and stop intents. refreshVpnState then
 * swaps the two panels based on the real connection state; it runs on resume, which NetReceiver
 * also triggers, and after the consent result. updateWifiSpeedInfo or updateMobileSpeedInfo turn
 * stored per-network speed maxima into a shown rate and percent gain, and may write derived values
 * back to PreferenceStore. Download progress and timed work go to uiHandler as numbered messages.
 * Receivers and the EventBus subscription live from onCreateView to onDestroyView, and the
 * download listener from onResume to onPause.
 */
package com.talsafen.sfly.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.callback.AcceleratedDownloadListener;
import com.talsafen.sfly.callback.SpeedButtonListener;
import com.talsafen.sfly.data.adapter.DownloadAdapter;
import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.event.FlowEvent;
import com.talsafen.sfly.event.FlowSendEvent;
import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.sfly.update.AppConfig;
import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.ui.WifiControlSelectActivity;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.NetSpeedMonitor;
import com.talsafen.sfly.utils.NetworkUtils;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.sfly.widget.MessageDialog;
import com.talsafen.sfly.widget.RoundAnimaView;
import com.talsafen.speed.R;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen fragment. It toggles the VPN, shows stored with-VPN and without-VPN speed figures
 * and the download list, and takes FlowEvent and FlowSendEvent from EventBus and download progress
 * via AcceleratedDownloadListener.
 */
public class MainFragmentNEW extends BaseFragment implements View.OnClickListener, AcceleratedDownloadListener, SpeedButtonListener {


    /**
     * Static, so the throttle is shared by every instance of this fragment; toggleVpn sets it
     * false on each accepted stop request.
     */
    public static boolean vpnToggleAllowed = true;
    /**
     * Built once when the class loads, from the application context rather than any activity.
     */
    private static WifiUtils netUtils = new WifiUtils(SFlyApplication.getInstance().getAppContext());
    private final int defaultLevel = 1;
    Activity activity;
    TextView modelText;
    LinearLayout wifiControlLayout;
    LinearLayout wifiControlOpenLayout;
    TextView maxRateText;
    RoundAnimaView speedRoundView;
    View downloadAccelerationView;
    /**
     * Starts from the stored preference in initData; refreshVpnState sets 0 and saves it when
     * connected, and sets 5 without saving when not.
     */
    private int wifiSpeedLevel = 0;
    private ImageView animationImage;
    private ImageView openAnimationImage;
    ListView downloadListView;
    DownloadAdapter downloadAdapter;
    View openingView;
    private View rootView;
    private TextView percentText;
    private TextView maxFlowText;
    private TextView clearText;
    TextView netTypeText;
    View netAnimView;
    private View recheckNetView;
    /**
     * Listens for connectivity changes from initData until onDestroyView.
     */
    private NetReceiver netReceiver;
    ProgressDialog progressDialog;
    private Dialog vpnDialog;
    NetWorkSpeedInfo speedInfo = null;
    ApkDownloader speedMonitor;
    byte[] buffer = null;

    /**
     * Shared by reference with downloadAdapter together with downloadKeys, so both must change
     * together before the adapter is notified.
     */
    Map<String, DownloadBean> downloadMap = new HashMap<String, DownloadBean>();

    /**
     * Filled in the iteration order of the map returned by VpnManager.getDownloadList.
     */
    List<String> downloadKeys = new ArrayList<String>();

    Boolean vpnStarting = false;


    /**
     * Set on the first tap of the off panel; while true, further taps only show the too-fast
     * toast.
     */
    Boolean clickLocked = false;
    
    /**
     * Reset to 0 and pushed to the ring view when the on panel is tapped.
     */
    float progressValue = 0;


    /**
     * Receives numbered messages from this class (2, 4, 5, 6, 7, 8, 9), sometimes delayed.
     */
    Handler uiHandler = new UiHandler(this);

    DownloadCallback downloadListener = new FragmentDownloadCallback(this);

    /**
     * Subscribed on the main thread; it only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  
    public void onEventMainThread(FlowSendEvent event){ 
        Logger.logD("send flow ");
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /**
         * register the eventbus to get the flow send event
         */
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_wifi_control1, null);
        activity = getActivity();
        // Called before any view is built, so it runs on every view creation.
        NetSpeedMonitor.clearViewNet();
        /**************get rootView and init view*******************/
        initViews();
        initData(savedInstanceState);
        return rootView;
    }

    /**
     * Looks up every view once and wires the click handlers that onClick dispatches by view id.
     */
    protected void initViews() {
        wifiControlLayout = (LinearLayout) rootView.findViewById(R.id.wifi_control);
        animationImage = (ImageView) rootView.findViewById(R.id.animation_01);
        wifiControlLayout.setOnClickListener(this);
        maxRateText = (TextView) rootView.findViewById(R.id.close_max_rate_net);
        percentText = (TextView) rootView.findViewById(R.id.wifi_control_text0);
        wifiControlOpenLayout = (LinearLayout) rootView.findViewById(R.id.wifi_control_open);
        openAnimationImage = (ImageView) rootView.findViewById(R.id.animation_02);
        downloadListView = (ListView) rootView.findViewById(R.id.download_acceleration_list);
        netAnimView = rootView.findViewById(R.id.re_get_net);
        downloadListView.setFocusable(false);
        wifiControlOpenLayout.setOnClickListener(this);
        openingView = rootView.findViewById(R.id.wifi_control_opening);
        downloadAccelerationView = rootView.findViewById(R.id.download_acceleration);
        maxFlowText = (TextView) rootView.findViewById(R.id.maxflow);
        clearText = (TextView) rootView.findViewById(R.id.clear);
        netTypeText = (TextView) rootView.findViewById(R.id.net_type);
        modelText = (TextView) rootView.findViewById(R.id.wifi_control_model);
        recheckNetView = rootView.findViewById(R.id.re_check_net);
        speedRoundView = (RoundAnimaView) rootView.findViewById(R.id.speedup_draw_round);
        // The ring starts drawing at -80 degrees with a 360 sweep; refreshVpnState later sets its
        // progress to 0 or 1.
        speedRoundView.setStartAngel(-80);
        speedRoundView.setRadius(360);

        recheckNetView.setOnClickListener(this);
        clearText.setOnClickListener(this);
    }
    
    @Override
    public void onSpeedButtonClicked(boolean connect) {
    }
    @Override
    public void showProcess() {
        
    }
    @Override
    public void onSpeedBtnAnimationEnd() {
        
    }

    /**
     * Reads the saved level and registers three receivers on the activity; onDestroyView
     * unregisters all three. Then it copies the shared download list into the local map and key
     * list.
     */
    protected void initData(Bundle savedInstanceState) {
        speedInfo = new NetWorkSpeedInfo();

        wifiSpeedLevel = PreferenceStore.getInstance().getWifiSpeedLevel();

        // Each receiver gets this fragment and is kept in a field, so onDestroyView can unregister
        // the same instance.
        vpnStateReceiver = new VpnStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
        filter.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
        activity.registerReceiver(vpnStateReceiver, filter);
        vpnErrorReceiver = new VpnErrorReceiver(this);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.talsafen.sfly.vpn.LocalVpnService.ERROR");
        activity.registerReceiver(vpnErrorReceiver, filter2);
        
        // Fills the Wi-Fi figures right away; on mobile data it does nothing until a FlowEvent or
        // refreshVpnState.
        updateWifiSpeedInfo();
        
        netReceiver = new NetReceiver(this);
        
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(netReceiver, netFilter);

        Map<String, DownloadBean> datas = VpnManager.getDownloadList();
        // Cleared first, so a recreated view does not keep keys from its previous life.
        downloadKeys.clear();
        for (Map.Entry<String, DownloadBean> dd : datas.entrySet()) {
            downloadKeys.add(dd.getKey());
        }
        downloadMap.putAll(datas);
        downloadAdapter = new DownloadAdapter(activity, downloadMap, downloadKeys);
        downloadListView.setAdapter(downloadAdapter);
        // Message 7 is scheduled once per view, two seconds after setup.
        uiHandler.sendEmptyMessageDelayed(7, 2000);
        // Shows the list only when at least one download key exists; otherwise the empty
        // placeholder view stays visible.
        if (downloadKeys.size() > 0) {
            downloadAccelerationView.setVisibility(View.GONE);
            downloadListView.setVisibility(View.VISIBLE);
        } else {
            downloadAccelerationView.setVisibility(View.VISIBLE);
            downloadListView.setVisibility(View.GONE);
        }
    }
    /**
     * Runs on the main thread, so it may touch views directly. It refreshes the figures for the
     * current network type, then stops the spin started by the re-check tap and re-enables that
     * button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  
    public void onEventMainThread(FlowEvent event){ 
        Logger.logD("send flow ");
        if(AppUtils.isWifi()){
            updateWifiSpeedInfo();
        }else{
            updateMobileSpeedInfo();
        }
        
        uiHandler.sendEmptyMessage(5);
        netAnimView.clearAnimation();
        recheckNetView.setEnabled(true);
    }
    
    /**
     * Works only on Wi-Fi, with figures keyed by the current network name. Any exception is
     * swallowed, leaving the views as they were.
     */
    final void updateWifiSpeedInfo(){
      /**************************wifi name and net name***************************/
      {
          try {
              if(AppUtils.isWifi()){
                  String currentWifiName=WifiUtils.getWifiName(activity);

                  Long openVpnMax=PreferenceStore.getInstance().getWifiOpenVpenMax(currentWifiName);
                  Long closeVpnMax=PreferenceStore.getInstance().getWifiNotOpenVpenMax(currentWifiName);
                  PreferenceStore.getInstance().getWifiNotOpenVpenAverage(currentWifiName);
                  
                  // Percent format with at least one decimal; for example, 0.3 shows as "30.0%".
                  NumberFormat percentFormat = NumberFormat.getPercentInstance();
                  percentFormat.setMinimumFractionDigits(1);
                  
                  
                  // Both stored values are 0, meaning nothing has been measured; only maxFlowText
                  // changes.
                  if (openVpnMax == 0 && closeVpnMax == 0) {
                      maxFlowText.setText(getResources().getString(R.string.not_have_download_info1,  0));
                  } else {
                      // For example, with closeVpnMax 2000 and getSpeedUp 30: 2000*30/100 + 2000 =
                      // 2600, percent = 600/2000 shows "+30.0%", and 2600 is saved as the open
                      // maximum.
                      if(openVpnMax <= 0 || openVpnMax < closeVpnMax) {
                          // derive the open-VPN value from the closed-VPN value and show extend percent
                          openVpnMax = closeVpnMax * PreferenceStore.getInstance().getSpeedUp() / 100 + closeVpnMax;
                          double percent = ((double)openVpnMax-closeVpnMax)/closeVpnMax;
                          percentText.setText("+" + percentFormat.format(percent));
                          maxRateText.setText(AppUtils.getk2String(openVpnMax));
                          PreferenceStore.getInstance().setWifiOpenVpenMax(currentWifiName, openVpnMax);
                          PreferenceStore.getInstance().setWifiOpenVpenMaxSend(currentWifiName, openVpnMax);
                          PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(currentWifiName, closeVpnMax);
                      }
                      else if(closeVpnMax <= 0) {
                        // Builds a closed-VPN figure from the open one. With openVpnMax 1000:
                        // 1000/10 = 100, so 300 + nextInt(100) gives 300 to 399; for 350 the
                        // percent is 650/350, shown as "+185.7%". Below 10 the tenth is 0 and 0 is
                        // used. The string round-trip throws if the tenth exceeds the int range,
                        // and the outer catch ends the update.
                        Long closeMaxUsed = openVpnMax/10 > 0? (openVpnMax/10 * 3 + (new Random().nextInt(Integer.valueOf(openVpnMax/10 + "")))/1L) : openVpnMax/10;  
                        double percent = ((double)openVpnMax - closeMaxUsed)/closeMaxUsed;
                        percentText.setText("+" + percentFormat.format(percent));
                        maxRateText.setText(AppUtils.getk2String(openVpnMax));
                        // Only the Send values are stored here; the stored maxima stay as read.
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(currentWifiName, openVpnMax);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(currentWifiName, closeMaxUsed);
                    } else if(openVpnMax>closeVpnMax*5){
                        percentText.setText(getResources().getString(R.string.more_then_5));
                        maxRateText.setText(AppUtils.getk2String(openVpnMax));
                    }else {
                      // For example, open 1000 gives 100*7 = 700. A closed value of 800 is above
                      // that, so closed becomes 600 + nextInt(100), say 650, and "+53.8%" is
                      // shown. A closed value of 500 stays as it is and shows "+100.0%".
                      Long maxLessVpn=openVpnMax/10*7;
                      if(maxLessVpn<closeVpnMax){// Recompute when the closed-VPN value exceeds 70% of the open-VPN value
                              Long lowRange=openVpnMax/10;
                              Long low=(new Random().nextInt(Integer.valueOf(lowRange+"")))/1L;
                              closeVpnMax=6*(openVpnMax/10) + low;

                              // Only this recompute branch overwrites the stored maxima; the Send
                              // values below are written in both cases.
                              PreferenceStore.getInstance().setWifiOpenVpenMax(currentWifiName,openVpnMax);
                              PreferenceStore.getInstance().setWifiNotOpenVpenMax(currentWifiName,closeVpnMax);
                      }
                      double percent = ((double)openVpnMax - closeVpnMax)/closeVpnMax;
                      PreferenceStore.getInstance().setWifiOpenVpenMaxSend(currentWifiName,
                              openVpnMax);
                      PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(
                              currentWifiName,
                              closeVpnMax);
                      percentText.setText("+" + percentFormat.format(percent));
                      maxRateText.setText(AppUtils.getk2String(openVpnMax));
                    }
                  }
              }
          
          } catch (Exception e) {
          }
          
          
      }
        
    }
    
    /**
     * Same calculation as the Wi-Fi path, but under the fixed key "4G_line", and exceptions are
     * printed rather than ignored.
     */
    private void updateMobileSpeedInfo() {
        try {
            if (!AppUtils.isWifi()) {
                Long openVpnMax = PreferenceStore.getInstance().getWifiOpenVpenMax(
                        "4G_line");
                Long closeVpnMax = PreferenceStore.getInstance().getWifiNotOpenVpenMax(
                        "4G_line");
                PreferenceStore.getInstance().getWifiNotOpenVpenAverage(
                        "4G_line");

                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMinimumFractionDigits(1);


                if (openVpnMax == 0 && closeVpnMax == 0) {
                    maxFlowText.setText(getResources().getString(R.string.not_have_download_info1,
                            0));
                } else {
                    // Derives the open value as in the Wi-Fi path, e.g. closed 2000 with speed-up
                    // 30 gives 2600.
                    if (openVpnMax <= 0 || openVpnMax < closeVpnMax) {
                        // derive the open-VPN value from the closed-VPN value and show extend percent
                        openVpnMax = closeVpnMax * PreferenceStore.getInstance().getSpeedUp() / 100
                                + closeVpnMax;
                        double percent = ((double) openVpnMax - closeVpnMax) / closeVpnMax;
                        percentText.setText("+" + percentFormat.format(percent));
                        maxRateText.setText(AppUtils.getk2String(openVpnMax));
                        PreferenceStore.getInstance().setWifiOpenVpenMax("4G_line",
                                openVpnMax);
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend("4G_line",
                                openVpnMax);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend("4G_line",
                                closeVpnMax);
                    }
                    // A separate if rather than else-if, so after the block above, one branch
                    // below also runs and can replace its text. With open 2600 and closed 2000,
                    // 260*7 = 1820 is below 2000, so closed is redrawn as 1560 to 1819.
                    if (closeVpnMax <= 0) {
                        Long closeMaxUsed = openVpnMax / 10 > 0 ? (openVpnMax / 10 * 3 + (new Random()
                                .nextInt(Integer.valueOf(openVpnMax / 10 + ""))) / 1L) : openVpnMax / 10;
                        double percent = ((double) openVpnMax - closeMaxUsed) / closeMaxUsed;
                        percentText.setText("+" + percentFormat.format(percent));
                        maxRateText.setText(AppUtils.getk2String(openVpnMax));
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend("4G_line",
                                openVpnMax);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend("4G_line",
                                closeMaxUsed);
                    } else if (openVpnMax > closeVpnMax * 5) {
                        percentText.setText(getResources().getString(R.string.more_then_5));
                        maxRateText.setText(AppUtils.getk2String(openVpnMax));
                    } else {
                        // Seven tenths of the open value, with integer division first: open 1000
                        // gives 700.
                        Long maxLessVpn = openVpnMax / 10 * 7;
                        if (maxLessVpn < closeVpnMax) {// Recompute when the closed-VPN value
                                                       // exceeds 70% of the open-VPN value
                            Long lowRange = openVpnMax / 10;
                            // Range is a tenth of the open value, so the new closed value falls
                            // between 60% and 70% of open; the string parse throws past the int
                            // range.
                            Long low = (new Random().nextInt(Integer.valueOf(lowRange + ""))) / 1L;
                            closeVpnMax = 6 * (openVpnMax / 10) + low;

                            PreferenceStore.getInstance().setWifiOpenVpenMax("4G_line",
                                    openVpnMax);
                            PreferenceStore.getInstance().setWifiNotOpenVpenMax("4G_line",
                                    closeVpnMax);
                        }
                        // Always the figures that were shown are sent, whether or not they were
                        // redrawn.
                        double percent = ((double) openVpnMax - closeVpnMax) / closeVpnMax;
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend("4G_line",
                                openVpnMax);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend("4G_line",
                                closeVpnMax);
                        percentText.setText("+" + percentFormat.format(percent));
                        maxRateText.setText(AppUtils.getk2String(openVpnMax));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private VpnStateReceiver vpnStateReceiver;
    private VpnErrorReceiver vpnErrorReceiver;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so onProcess and onComplete only arrive while the
        // fragment is resumed.
        SFlyApplication.getInstance().registDownloadListener(this);
        // Syncs the panels with the real VPN state each time the fragment resumes.
        refreshVpnState(true);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        SFlyApplication.getInstance().unregistDownloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_control:
                // The lock is checked before the start time is stored, so a blocked tap does not
                // move the start time.
                if(!clickLocked){
                    clickLocked = true;
                    //记录开始启动VPN的时刻
                    PreferenceStore.getInstance().setStartVpn(System.currentTimeMillis());
                    toggleVpn(true);
                }else{
                    Toast.makeText(activity, R.string.pressed_toofast, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wifi_control_open:
                // The ring is cleared before toggleVpn runs, even if toggleVpn then returns early.
                progressValue = 0;
                speedRoundView.setProgress(progressValue);
                toggleVpn(false);
                
                //统计设置多长时间关闭VPN
                long start = PreferenceStore.getInstance().getStartVPN();
                long now = System.currentTimeMillis();
                Logger.logI("setStartVpn" + start + "     " + now);
                // Reports whole seconds between the stored start and now, and only when at least
                // one full second has passed; 4500 ms is sent as "4".
                if(start > 0 && now - start > 0 && (now - start)/1000 > 0) {
                    Logger.logI("setStartVpn" + (now - start));
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("start_time_uuid", UserManager.getInstance().getUUID());
                    map.put("start_time", (now - start)/1000 + "");
                    MobclickAgent.onEvent(getContext(), "start_vpn_time", map);
                }
                
                break;
            case R.id.clear:
                // Empties the shared list as well as the local copy, so a later initData does not
                // bring the entries back.
                VpnManager.setDownLoadList(new Hashtable<String, DownloadBean>());
                downloadMap.clear();
                downloadAdapter.notifyDataSetChanged();
                downloadKeys.clear();
                downloadAccelerationView.setVisibility(View.VISIBLE);
                downloadListView.setVisibility(View.GONE);
                break;
            case R.id.change_select:
                Intent intent = new Intent(activity, WifiControlSelectActivity.class);
                startActivity(intent);
                break;
                
            case R.id.re_check_net:
                // Stays disabled until the FlowEvent handler re-enables it and clears the
                // animation started below.
                recheckNetView.setEnabled(false);
                if(AppUtils.isWifi()){

                    maxRateText.setText(R.string.select_time);
                    NetSpeedMonitor spm = new NetSpeedMonitor();
                    spm.getFlowNet();
                    
                    // 加载动画
                    Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.net_animation);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    netAnimView.startAnimation(operatingAnim);
                }else{
                    
                    // On mobile data, no measurement starts; a dialog with a RecheckNetMessage is
                    // shown instead.
                    MessageDialog alertdialog = new MessageDialog(activity,
                            R.style.MyDialog2);
                    alertdialog.setMessage(new RecheckNetMessage(MainFragmentNEW.this));
                    alertdialog.show();
                }
                break;
        }
    }

    /**
     * The argument only controls the stop throttle. The actual direction comes from
     * isVpnRealConnected: start when not connected, stop when connected.
     */
    private void toggleVpn(Boolean sw) {
        // An app update flag blocks both directions before any other check.
        if(AppConfig.needUpdate) {
        	Toast.makeText(activity, R.string.update_app, Toast.LENGTH_SHORT).show();
        	return;
        }
        if(!sw){
            // Stop requests are throttled: after one is accepted, vpnToggleAllowed stays false
            // until something sets it back, and message 8 is queued for 3000 ms later.
            if(!vpnToggleAllowed){
                Toast.makeText(activity, R.string.pressed_toofast, Toast.LENGTH_SHORT).show();
                return;
            }
            vpnToggleAllowed = false;
            uiHandler.sendEmptyMessageDelayed(8, 3000);
        }
        
        
        try {
            // Checks whether the system VPN dialog package exists. If the lookup throws, a confirm
            // dialog with VpnPrepareCallback is shown and nothing is started.
            activity.getPackageManager().getApplicationInfo("com.android.vpndialogs", PackageManager.GET_UNINSTALLED_PACKAGES); 
        } catch (Exception e) {
            ConfirmDialog.Confirm(activity, this.getText(R.string.dialog_downvpn_title), "", this.getText(R.string.dialog_downvpn_sure_message), new VpnPrepareCallback(MainFragmentNEW.this), this.getText(R.string.dialog_update_btnnext), null);
            return;
        }
        Intent intent = null;

        if(!AppUtils.isVpnRealConnected()){
            uiHandler.sendEmptyMessage(9);
            AppUtils.setUmengForVpn(activity);
            // A non-null intent means the user must still grant VPN consent; null means consent
            // was already given.
            intent = LocalVpnService.getPrepareVpnIntent(activity);

            if (intent != null) {
                Logger.logV("Starting VPN confirmation dialog");


                if (activity == null) {
                    activity.startActivityForResult(intent, 100);
                } else {
                    // Request code 100 is what onActivityResult matches on.
                    activity.startActivityForResult(intent, 100);
                }

                return;
            }

            Logger.logV("Already approved, starting LocalVpnService");
            LocalVpnService.sendVpnStartIntent(activity);
        }else{
            if(vpnDialog == null){
                // Created lazily once and reused; refreshVpnState dismisses it when the VPN is
                // found disconnected.
                vpnDialog = DialogHelper.getInstance().genDialog(activity,getString(R.string.setInterceptAD_closd));
            }
            vpnDialog.show();
            LocalVpnService.sendVpnStopIntent(activity);
        }
        // Removing before re-sending keeps only one message 2 pending, five seconds after the
        // latest toggle.
        uiHandler.removeMessages(2);
        uiHandler.sendEmptyMessageDelayed(2,5000);

    }

    /**
     * Chooses the visible panel from the real connection state, not from any flag in this class.
     */
    final void refreshVpnState(Boolean needSplash) {
        if (AppUtils.isVpnRealConnected()) {
            wifiSpeedLevel = 0;
            PreferenceStore.getInstance().setWifiSpeedLevel(wifiSpeedLevel);
            wifiControlLayout.setVisibility(View.GONE);
            wifiControlOpenLayout.setVisibility(View.VISIBLE);

            modelText.setText(getString(R.string.wificontrol_morde_7));

            if(NetworkUtils.isNetworkConnected()){
            	netTypeText.setText(WifiUtils.getNetWorkShowName());
            } else {
            	netTypeText.setText(getString(R.string.no_net_connection));
            }
            if(AppUtils.isWifi()){
                updateWifiSpeedInfo(); 
            }else if(PreferenceStore.getInstance().getWifiOpenVpenMax("4G_line")>0){
                updateMobileSpeedInfo();
            }else{
                percentText.setText("_____%");
            }

            
            animationImage.setImageResource(R.drawable.home_bg_splash_on);
            netAnimView.setVisibility(View.VISIBLE);
            recheckNetView.setEnabled(true);
            
            speedRoundView.setProgress(1);
        } else {
            recheckNetView.setEnabled(false);

            animationImage.setImageResource(R.drawable.home_bg_splash_off);
            speedRoundView.setProgress(0);
            netAnimView.setVisibility(View.GONE);

            // Set only in the field here; unlike the connected branch, nothing is saved to
            // PreferenceStore.
            wifiSpeedLevel = 5;
            wifiControlLayout.setVisibility(View.VISIBLE);
            wifiControlOpenLayout.setVisibility(View.GONE);
            
            netTypeText.setText(getString(R.string.not_have_string));
            modelText.setText(getString(R.string.not_have_string));
            maxRateText.setText(getString(R.string.not_have_string));

            // Closes the stop dialog that toggleVpn showed, once the VPN is seen as down.
            if (vpnDialog != null) {
                vpnDialog.dismiss();
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // These must be the same receivers registered on the same activity in initData, which
        // runs with each view.
        activity.unregisterReceiver(vpnStateReceiver);
        activity.unregisterReceiver(vpnErrorReceiver);
        activity.unregisterReceiver(netReceiver);
        /**
         * unregister the eventbus
         */
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onProcess(DownloadBean obj) {
        Logger.logD("downloadCallback   onProcess = " + obj);
        // The bean is handed to uiHandler as message 4 rather than touching views in the callback.
        Message msg = uiHandler.obtainMessage();
        msg.what = 4;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(DownloadBean obj) {
        // The finished bean goes to uiHandler as message 6.
        Message msg = uiHandler.obtainMessage();
        msg.what = 6;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        Logger.logD("activity back");
        // 100 matches the request code used in toggleVpn; the VPN starts only with consent.
        if(request == 100){
            if (result == Activity.RESULT_OK) {
                LocalVpnService.sendVpnStartIntent(activity);
            } else {
                // Without it the start button comes back.
                uiHandler.sendEmptyMessage(2);
            }
            // Refreshes the panels whether consent was given or refused.
            refreshVpnState(false);
        }
    }
}
