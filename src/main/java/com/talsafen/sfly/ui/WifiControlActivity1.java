/*
 * Drives the Wi-Fi acceleration screen: it turns VPN-based acceleration on through `startVpn`,
 * shows saved per-network speed figures with and without the VPN as a percentage gain, and lists
 * the downloads `VpnManager` reports. `initViews` binds the views and registers with EventBus.
 * `initData` reads preferences, registers two broadcast receivers, fills the download list and
 * schedules its first refresh. Download callbacks and FlowEvents become `Message` codes posted to
 * `handler`, so `WifiControlHandler` does the follow-up work. The VPN consent result comes back
 * through request code 100, and `onDestroy` undoes the receiver and EventBus registrations made in
 * `initData` and `initViews`.
 */
package com.talsafen.sfly.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.callback.AcceleratedDownloadListener;
import com.talsafen.sfly.data.adapter.DownloadAdapter;
import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.data.bean.NetWorkSpeedInfo;
import com.talsafen.sfly.event.FlowEvent;
import com.talsafen.sfly.update.ApkDownloader;
import com.talsafen.sfly.update.ConfirmDialog;
import com.talsafen.sfly.update.DownloadCallback;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.DialogHelper;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.sfly.vpn.LocalVpnService;
import com.talsafen.speed.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WifiControlActivity1 extends BaseActivity implements View.OnClickListener, AcceleratedDownloadListener {
    private final int initialState = 1;
    /**
     * Mirrors the saved Wi-Fi speed level: `updateSpeedState` sets it to 0 when acceleration is
     * off and 5 when it is on.
     */
    private int speedLevel = 0;
    public static boolean enabled = true;
	/**
	 * Re-read from `LocalVpnService` in `initData`, `onResume` and `onActivityResult`, because the
	 * VPN can change state while this screen is away.
	 */
	boolean vpnConnected = false;
    ApkDownloader progressListener;
    ProgressDialog progressDialog;
    ListView downloadListView;
    NetWorkSpeedInfo speedInfo = null;
    private LinearLayout wifiControlLayout;
    private LinearLayout wifiControlOpenLayout;
    private TextView wifiControlText;
    private TextView closeAverageRateText;
    private TextView closeMaxRateText;
    private TextView openAverageRateText;
    private TextView openMaxRateText;
    private TextView wifiControlPercentText;
    private ImageView accelerateIcon;
    private ImageView animationIcon;

    private TextView wifiControlModelText;
    private TextView maxFlowInfoText;
    private LinearLayout maxFlowInfoLayout;
    private TextView maxFlowInfoText2;
    private TextView maxFlowInfoText3;

    private TextView clearButton;

    View downloadAccelerationView;
    private TextView maxFlowText;

    private WifiControlVpnStateReceiver vpnStateReceiver;
    private WifiBugDialogReceiver errorReceiver;
    Dialog vpnDialog;
    byte[] cachedData = null;
    DownloadAdapter downloadAdapter;
    /**
     * The map and key list are handed together to `DownloadAdapter`; the list fixes row order, so
     * both must be filled and cleared together.
     */
    Map<String, DownloadBean> downloadMap = new HashMap<String, DownloadBean>();
    List<String> downloadKeys = new ArrayList<String>();

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.wifi_improve);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_control;
    }

    @Override
    protected void initViews() {
        // Needed for `onEventMainThread` to receive FlowEvents; `onDestroy` holds the matching
        // unregister.
        EventBus.getDefault().register(this);
        wifiControlLayout = (LinearLayout) findViewById(R.id.wifi_control);
        wifiControlLayout.setOnClickListener(this);
        wifiControlText = (TextView) findViewById(R.id.wifi_control_text);

        openAverageRateText = (TextView) findViewById(R.id.open_average_rate_net);
        openMaxRateText = (TextView) findViewById(R.id.open_max_rate_net);
        closeAverageRateText = (TextView) findViewById(R.id.close_average_rate_net);
        closeMaxRateText = (TextView) findViewById(R.id.close_max_rate_net);

        wifiControlPercentText = (TextView) findViewById(R.id.wifi_control_text0);
        wifiControlOpenLayout = (LinearLayout) findViewById(R.id.wifi_control_open);

        animationIcon = (ImageView) findViewById(R.id.animation_02);
        accelerateIcon = (ImageView) findViewById(R.id.animation_03);

        downloadListView = (ListView) findViewById(R.id.download_acceleration_list);
        downloadListView.setFocusable(false);

        wifiControlOpenLayout.setOnClickListener(this);
        wifiControlModelText = (TextView) findViewById(R.id.wifi_control_model);
        maxFlowInfoText = (TextView) findViewById(R.id.wifi_max_flow_info);
        maxFlowInfoLayout = (LinearLayout) findViewById(R.id.wifi_max_flow_info1);

        maxFlowInfoText2 = (TextView) findViewById(R.id.wifi_max_flow_info2);
        maxFlowInfoText3 = (TextView) findViewById(R.id.wifi_max_flow_info3);


        downloadAccelerationView = findViewById(R.id.download_acceleration);

        maxFlowText = (TextView) findViewById(R.id.maxflow);

        clearButton = (TextView) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);
        findViewById(R.id.change_select).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        speedInfo = new NetWorkSpeedInfo();
        // This stored level is overwritten right below, since `updateSpeedState` writes 0 or 5
        // back to both the field and the preference.
        speedLevel = PreferenceStore.getInstance().getWifiSpeedLevel();
        vpnConnected = LocalVpnService.isVpnConnected(this);
        String lastAverage = PreferenceStore.getInstance().getWifiLastAverage();
        // An empty stored average means no gain has been measured yet, so the in-progress text is
        // shown; otherwise the stored value is shown with a leading plus sign.
        if (lastAverage.equals("")) {
            wifiControlPercentText.setText(R.string.wifi_control_ing);
        } else {
            wifiControlPercentText.setText("+" + lastAverage);
        }
        // Acceleration shows as on only when the VPN is connected and the device is on Wi-Fi;
        // either one alone leaves the off layout visible.
        if (vpnConnected && AppUtils.isWifi())
            updateSpeedState(true);
        else {
            updateSpeedState(false);
        }

        // Zero placeholders; `updateFlowInfo` below may replace `maxFlowText` with the saved
        // figure for the current network.
        maxFlowText.setText(getResources().getString(R.string.not_have_download_info1, 0));
        closeAverageRateText
                .setText(getResources().getString(R.string.average_rate_net, 0));
        closeMaxRateText.setText(getResources().getString(R.string.max_rate_net, 0));
        openAverageRateText
                .setText(getResources().getString(R.string.average_rate_net, 0));
        openMaxRateText.setText(getResources().getString(R.string.max_rate_net, 0));

        if (UserManager.getInstance().isVip())
            wifiControlModelText.setText(getString(R.string.wificontrol_morde_6));
        else
            wifiControlModelText.setText(getString(R.string.wificontrol_morde_4));

        // One receiver listens for VPN state changes and the status action, the other for the VPN
        // error action; both are unregistered in `onDestroy`.
        vpnStateReceiver = new WifiControlVpnStateReceiver(this);
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
        intent.addAction("com.talsafen.sfly.GET_STATUS_SUCCESE_ACTION");
        registerReceiver(vpnStateReceiver, intent);
        errorReceiver = new WifiBugDialogReceiver(this);
        IntentFilter errorIntent = new IntentFilter();
        errorIntent.addAction("com.talsafen.sfly.vpn.LocalVpnService.ERROR");
        registerReceiver(errorReceiver, errorIntent);

        updateFlowInfo();

        // Keys are taken in the map's iteration order and the entries are copied into this
        // screen's own map, so later changes in `VpnManager` reach the list only through handler
        // refreshes.
        Map<String, DownloadBean> downloadList = VpnManager.getDownloadList();
        for (Map.Entry<String, DownloadBean> en : downloadList.entrySet()) {
            downloadKeys.add(en.getKey());
        }
        downloadMap.putAll(downloadList);
        downloadAdapter = new DownloadAdapter(this, downloadMap, downloadKeys);
        downloadListView.setAdapter(downloadAdapter);

        // The first download refresh reaches the handler two seconds after the screen is set up.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_DOWNLOAD, 2000);

        // With no downloads, the placeholder view takes the list's place.
        if (downloadKeys.size() > 0){
            downloadAccelerationView.setVisibility(View.GONE);
            downloadListView.setVisibility(View.VISIBLE);
        }else{
            downloadAccelerationView.setVisibility(View.VISIBLE);
            downloadListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only posts `MSG_UPDATE_FLOW` to the handler; the handler does the refresh work.
     */
    @Subscribe
    public void onEventMainThread(FlowEvent event) {
        Logger.logD("send flow ");
        handler.sendEmptyMessage(MSG_UPDATE_FLOW);
    }

    /**
     * Reads the saved max and average rates for the current network name, with and without the
     * VPN, and shows the gain, replacing missing or small figures with derived ones. Off Wi-Fi, or
     * on any exception, the plain info text is shown instead of the figures. The same fallback
     * happens when `nextInt` gets 0 for a max under 10, or when a tenth of a max exceeds int range
     * and `Integer.valueOf` fails.
     */
    final void updateFlowInfo() {
        try {
            if (AppUtils.isWifi()) {
                String wifiName = WifiUtils.getWifiName(this);
                Long wifiOpenVpnMax = PreferenceStore.getInstance().getWifiOpenVpenMax(wifiName);
                Long wifiOpenVpnAvg = PreferenceStore.getInstance().getWifiOpenVpenAverage(wifiName);
                Long wifiNotOpenVpnMax = PreferenceStore.getInstance().getWifiNotOpenVpenMax(wifiName);
                Long wifiNotOpenVpnAvg = PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiName);
                PreferenceStore.getInstance().getWifiNotOpenVpenAverage(wifiName);
                // Percent format with at least one decimal, so a ratio of 0.3 is shown as 30.0% in
                // locales that use that style.
                NumberFormat percent = NumberFormat.getPercentInstance();
                percent.setMinimumFractionDigits(1);
                // Both maxima at zero means nothing has been measured on this network yet.
                if (wifiOpenVpnMax == 0 && wifiNotOpenVpnMax == 0) {
                    maxFlowInfoText.setVisibility(View.VISIBLE);
                    maxFlowInfoLayout.setVisibility(View.GONE);
                    maxFlowText.setText(getResources().getString(R.string.not_have_download_info1, 0));
                }else {

                    // When the with-VPN max is missing or below the without-VPN max, both with-VPN
                    // figures are rebuilt as the without-VPN figure plus the `getSpeedUp`
                    // percentage, using integer math. For example, without-VPN max 1000 and
                    // speed-up 30 give 1000*30/100+1000 = 1300, which is shown as +30.0%.
                    if (wifiOpenVpnMax<= 0 || wifiOpenVpnMax < wifiNotOpenVpnMax) {
                        wifiOpenVpnMax = (wifiNotOpenVpnMax * PreferenceStore
                                .getInstance().getSpeedUp() / 100) + wifiNotOpenVpnMax;
                        wifiOpenVpnAvg = (wifiNotOpenVpnAvg * PreferenceStore
                                .getInstance().getSpeedUp() / 100) + wifiNotOpenVpnAvg;
                        Double lastSpeed = (Double.valueOf(wifiOpenVpnMax) - wifiNotOpenVpnMax)
                                / wifiNotOpenVpnMax;
                        wifiControlPercentText.setText("+" + percent.format(lastSpeed));
                        maxFlowInfoText.setText(getString(R.string.activity_wificontrol_info));
                        maxFlowInfoText2.setText(getResources().getString(R.string.not_have_download_info1,
                                AppUtils.getk2String(wifiOpenVpnMax)));
                        maxFlowInfoText3.setText(getResources().getString(R.string.not_have_download_info2,
                                AppUtils.getk2String(wifiNotOpenVpnMax)));
                        // The rebuilt max replaces the stored with-VPN max, and both values are
                        // also saved under the Send keys.
                        PreferenceStore.getInstance().setWifiOpenVpenMax(wifiName, wifiOpenVpnMax);
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiName, wifiOpenVpnMax);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiName, wifiNotOpenVpnMax);
                        maxFlowInfoText.setVisibility(View.GONE);
                        maxFlowInfoLayout.setVisibility(View.VISIBLE);
                    }

                    /**
                     * 未关闭过 则估算开启前的数值，取开启后最大值的30%~40%
                     */

                    if (wifiNotOpenVpnMax <= 0) {
                        // Worked example: a with-VPN max of 2000 gives a tenth of 200, a random
                        // 0–199, plus 600, so 600–799. At 600 the gain is (2000-600)/600 = 233.3%.
                        // The average is derived the same way but is not shown.
                        Long avg = wifiOpenVpnAvg / 10;
                        if (avg > 0) {
                            avg = Long.valueOf(new Random().nextInt(Integer.valueOf("" + avg)) / 1);
                            avg = avg + wifiOpenVpnAvg / 10 * 3;
                        }
                        Long max = null;
                        max = wifiOpenVpnMax / 10;

                        // A with-VPN max under 10 leaves max at 0, because `nextInt` is only
                        // called for a positive bound.
                        if (max > 0) {
                            max = Long.valueOf(new Random().nextInt(Integer.valueOf("" + max)) / 1);
                            max = max + wifiOpenVpnMax / 10 * 3;
                        }
                        Double lastSpeed = (Double.valueOf(wifiOpenVpnMax) - max) / max;
                        wifiControlPercentText.setText("+" + percent.format(lastSpeed));
                        maxFlowInfoText2.setText(getResources().getString(R.string.not_have_download_info1,
                                AppUtils.getk2String(wifiOpenVpnMax)));
                        maxFlowInfoText3.setText(getResources().getString(R.string.not_have_download_info2,
                                AppUtils.getk2String(max)));
                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiName, wifiOpenVpnMax);
                        // Only the Send copies receive the estimate; the stored without-VPN max
                        // stays unset, so it is estimated again on the next call.
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiName, max);
                        maxFlowInfoText.setVisibility(View.GONE);
                        maxFlowInfoLayout.setVisibility(View.VISIBLE);
                    } else if (wifiOpenVpnMax > 5 * wifiNotOpenVpnMax) {
                        wifiControlPercentText.setText(getResources().getString(R.string.more_then_5));
                        maxFlowInfoText2.setText(getResources().getString(R.string.not_have_download_info1,
                                AppUtils.getk2String(wifiOpenVpnMax)));
                        maxFlowInfoText3.setText(getResources().getString(R.string.not_have_download_info2,
                                AppUtils.getk2String(wifiNotOpenVpnMax)));
                        maxFlowInfoText.setVisibility(View.GONE);
                        maxFlowInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A gain under about 43% (without-VPN max above 70% of the with-VPN max)
                        // replaces the without-VPN max with 60–70% of the with-VPN max and stores
                        // it. For example, 1000 and 800: 700 < 800, so the new value is 600 plus a
                        // random 0–99, e.g. 650, giving +53.8%.
                        if ((wifiOpenVpnMax / 10) * 7 < wifiNotOpenVpnMax) {
                            Long openMax = wifiOpenVpnMax / 10;
                            wifiNotOpenVpnMax = (openMax = Long.valueOf(new Random().nextInt(Integer.valueOf("" + openMax)) / 1)) + wifiOpenVpnMax / 10 * 6;
                            PreferenceStore.getInstance().setWifiOpenVpenMax(wifiName, wifiOpenVpnMax);
                            PreferenceStore.getInstance().setWifiNotOpenVpenMax(wifiName, wifiNotOpenVpnMax);
                        }
                        Double lastSpeed = (Double.valueOf(wifiOpenVpnMax) - wifiNotOpenVpnMax)
                                / wifiNotOpenVpnMax;

                        PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiName, wifiOpenVpnMax);
                        PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiName, wifiNotOpenVpnMax);
                        wifiControlPercentText.setText("+" + percent.format(lastSpeed));
                        maxFlowInfoText2.setText(getResources().getString(R.string.not_have_download_info1,
                                AppUtils.getk2String(wifiOpenVpnMax)));
                        maxFlowInfoText3.setText(getResources().getString(R.string.not_have_download_info2,
                                AppUtils.getk2String(wifiNotOpenVpnMax)));

                        maxFlowInfoText.setVisibility(View.GONE);
                        maxFlowInfoLayout.setVisibility(View.VISIBLE);
                    }
                    // The raw with-VPN max goes into the format here, not the `getk2String` text
                    // used in the other labels.
                    maxFlowText.setText(getResources().getString(R.string.not_have_download_info1, wifiOpenVpnMax));
                }
            } else {
                maxFlowInfoText.setVisibility(View.VISIBLE);
                maxFlowInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            maxFlowInfoText.setVisibility(View.VISIBLE);
            maxFlowInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in `onPause`, so download callbacks arrive only while this
        // screen is in the foreground.
        SFlyApplication.getInstance().registDownloadListener(this);
        // 判断VPNService是否在运行
        vpnConnected = LocalVpnService.isVpnConnected(this);
        // Same on/off rule as `initData`; when it is off, all four rate labels go back to zero.
        if (!vpnConnected || !AppUtils.isWifi()) {
            updateSpeedState(false);
            closeAverageRateText
                    .setText(getResources().getString(R.string.average_rate_net, 0));
            closeMaxRateText
                    .setText(getResources().getString(R.string.max_rate_net, 0));
            openAverageRateText
                    .setText(getResources().getString(R.string.average_rate_net, 0));
            openMaxRateText
                    .setText(getResources().getString(R.string.max_rate_net, 0));
        }

        if (UserManager.getInstance().isVip()) {
            wifiControlModelText.setText(getString(R.string.wificontrol_morde_6));
        } else {
            wifiControlModelText.setText(getString(R.string.wificontrol_morde_4));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SFlyApplication.getInstance().unregistDownloadListener(this);
    }

    @Override
    protected boolean listensForBroadcasts() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_control:
                startVpn(true);
                break;
            case R.id.clear:
                // Clearing empties `VpnManager`'s list as well as the local map and keys, then
                // shows the placeholder again.
                VpnManager.setDownLoadList(new Hashtable<String, DownloadBean>());
                downloadMap.clear();
                downloadAdapter.notifyDataSetChanged();
                downloadKeys.clear();
                downloadAccelerationView.setVisibility(View.VISIBLE);
                downloadListView.setVisibility(View.GONE);
                break;
            case R.id.change_select:
                Intent intent = new Intent(this, WifiControlSelectActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void startVpn(Boolean isTry) {
        // Acceleration needs Wi-Fi; otherwise a toast is shown and nothing else happens.
        if (!AppUtils.isWifi()) {
            Toast.makeText(this, getResources().getString(R.string.not_open_wifi), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // `getApplicationInfo` throws when the system VPN dialogs package is absent, and that
            // case offers a download dialog instead of starting the VPN.
            this.getPackageManager().getApplicationInfo("com.android.vpndialogs", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            ConfirmDialog.Confirm(this, getText(R.string.dialog_downvpn_title), "", getText(R.string.dialog_downvpn_sure_message),
                    new StartDownloadClickListener(this), getText(R.string.dialog_update_btnnext), null);
            return;
        }

        // The progress dialog is built once and reused on later taps.
        if (vpnDialog == null)
            vpnDialog = DialogHelper.getInstance().genDialog(this, getString(R.string.setInterceptflow));
        vpnDialog.show();

        // 判断VPNService是否在运行
        boolean isRun = VpnManager.isVpnConnected();
        // When the service is not running and `getPrepareVpnIntent` returns an intent, the user
        // must first grant consent. The method then returns before `MSG_RESET` is scheduled, and
        // `onActivityResult` continues the start.
        if (!isRun) {
            AppUtils.setUmengForVpn(this);
            Intent intentVPN = LocalVpnService.getPrepareVpnIntent(this);
            if (intentVPN != null) {
                Logger.logV("Starting VPN confirmation dialog");
                startActivityForResult(intentVPN, 100);
                return;
            }
            LocalVpnService.sendVpnStartIntent(this);
        }
        // Removing first keeps only one pending `MSG_RESET`, due five seconds after the latest
        // tap.
        handler.removeMessages(MSG_RESET);
        handler.sendEmptyMessageDelayed(MSG_RESET, 5000);
    }

    /**
     * Message codes shared with `WifiControlHandler`; each producer here must use the matching
     * code.
     */
    final static int MSG_RESET = 2;
    final static int MSG_DOWNLOAD_PROCESS = 4;
    final static int MSG_UPDATE_FLOW = 5;
    final static int MSG_UPDATE_DOWNLOAD_STATUS = 6;
    final static int MSG_UPDATE_DOWNLOAD = 7;
    Handler handler = new WifiControlHandler(this);
    DownloadCallback downloadListener = new VpnDownloadListener(this);

    // 切换加速开关状态
    final void updateSpeedState(Boolean enabled) {
        // The parameter hides the static `enabled` field, so only the argument decides the state;
        // off shows the start layout, on shows the open layout.
        if (!enabled) {
            speedLevel = 0;
            PreferenceStore.getInstance().setWifiSpeedLevel(0);
            accelerateIcon.setImageResource(R.drawable.wifi_ic_accelerate_03_off);
            wifiControlOpenLayout.setVisibility(View.GONE);
            wifiControlLayout.setVisibility(View.VISIBLE);
        } else {
            speedLevel = 5;
            accelerateIcon.setImageResource(R.drawable.wifi_ic_accelerate_03_on);
            PreferenceStore.getInstance().setWifiSpeedLevel(5);
            wifiControlLayout.setVisibility(View.GONE);
            wifiControlOpenLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registrations made in `initData`; the calls would fail if `initData`
        // had not registered them.
        unregisterReceiver(vpnStateReceiver);
        unregisterReceiver(errorReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hands the download bean to the handler as `MSG_DOWNLOAD_PROCESS`, while `onComplete` uses
     * `MSG_UPDATE_DOWNLOAD_STATUS`.
     */
    @Override
    public void onProcess(DownloadBean obj) {
        Logger.logD("downloadCallback   onProcess = " + obj);

        Message msg = handler.obtainMessage();
        msg.what = MSG_DOWNLOAD_PROCESS;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(DownloadBean obj) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATE_DOWNLOAD_STATUS;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logD("activity back");
        // 100 matches the request code used in startVpn. With consent the start intent is sent;
        // the state is re-read, falling back to off when the VPN or Wi-Fi is missing.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                LocalVpnService.sendVpnStartIntent(this);
            }
            vpnConnected = LocalVpnService.isVpnConnected(this);
            if (!vpnConnected || !AppUtils.isWifi()) {
                updateSpeedState(false);
            }
        }
    }
}
